/*
 * Rewrites the bytecode of a fixed set of IC2 and HBM classes so that hard-coded vertical limits
 * come from static hooks that take the World. These limits include the 0 and 255 bounds,
 * 16-section arrays and y-based indices. supports() accepts dotted class names, and transform()
 * switches on the internal slash name to one patch routine per class. Each routine walks a
 * snapshot of every method's instructions, matches short opcode patterns and splices in calls to
 * FFDHeightHooks or FFDNuclearHeightHooks, counting each kind of edit. If any count differs from
 * the expected number, require throws IllegalStateException and no bytes are returned.
 */
package xy177.farmersfuturedelight.core;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

final class FFDNuclearHeightTransformer {
    /**
     * HEIGHT owns the generic bounds (minY, maxYInclusive, getStorageForSectionY), while HOOKS
     * owns the per-mod conversions spliced in below.
     */
    private static final String HEIGHT = "xy177/farmersfuturedelight/core/FFDHeightHooks";
    private static final String HOOKS = "xy177/farmersfuturedelight/core/FFDNuclearHeightHooks";
    private static final String WORLD = "Lnet/minecraft/world/World;";
    private static final String CHUNK = "Lnet/minecraft/world/chunk/Chunk;";
    private static final String RADIATION = "com/hbm/handler/RadiationSystemNT";
    private static final String STORAGE = "com/hbm/handler/RadiationSystemNT$ChunkRadiationStorage";

    private FFDNuclearHeightTransformer() {
    }

    /**
     * Takes a dotted binary name; the two radiation names are built from slash constants with '/'
     * turned into '.', so they name the same classes transform() matches through RADIATION and
     * STORAGE.
     */
    static boolean supports(String className) {
        return "ic2.core.ExplosionIC2".equals(className)
            || "com.hbm.lib.Library".equals(className)
            || "com.hbm.explosion.ExplosionNukeRayBatched".equals(className)
            || "com/hbm/handler/RadiationSystemNT".replace('/', '.').equals(className)
            || "com/hbm/handler/RadiationSystemNT$ChunkRadiationStorage".replace('/', '.').equals(className);
    }

    /**
     * Must only receive classes accepted by supports(); any other name reaches the default branch
     * and throws, as does any pattern mismatch inside a routine.
     */
    static byte[] transform(byte[] code) {
        ClassNode node = new ClassNode();
        new ClassReader(code).accept(node, 0);
        switch (node.name) {
            case "ic2/core/ExplosionIC2" -> ic2(node);
            case "com/hbm/lib/Library" -> hbmBlockTrace(node);
            case "com/hbm/explosion/ExplosionNukeRayBatched" -> hbmExplosion(node);
            case RADIATION -> radiation(node);
            case STORAGE -> radiationStorage(node);
            default -> throw new IllegalStateException("Unexpected nuclear height target " + node.name);
        }
        // COMPUTE_MAXS recomputes max stack and locals, which the spliced hooks need because they
        // push extra operands such as the World reference.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        LogManager.getLogger("FFD Height Core").info("Patched nuclear height compatibility for {}", node.name);
        return writer.toByteArray();
    }

    /**
     * Only the static rayTraceBlocksInternal overload is patched, so local 0 is its World
     * argument, which is why load(0) feeds both hooks.
     */
    private static void hbmBlockTrace(ClassNode node) {
        int methods = 0;
        int bounds = 0;
        int storage = 0;

        for (MethodNode method : node.methods) {
            if (!"rayTraceBlocksInternal".equals(method.name)
                || !"(Lnet/minecraft/world/World;Lnet/minecraft/util/math/Vec3d;Lnet/minecraft/util/math/Vec3d;ZZZI)Lnet/minecraft/util/math/RayTraceResult;".equals(method.desc)) {
                continue;
            }
            require((method.access & Opcodes.ACC_STATIC) != 0, "HBM block trace static method");
            methods++;

            // toArray() takes a snapshot, so the insertions and removals below do not disturb this
            // iteration.
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (constant(instruction, -256)) {
                    // replace the "y & -256" range test with a world-aware height check
                    AbstractInsnNode value = previous(instruction);
                    AbstractInsnNode mask = next(instruction);
                    AbstractInsnNode branch = next(mask);
                    require(value instanceof VarInsnNode
                        && value.getOpcode() == Opcodes.ILOAD
                        && mask != null
                        && mask.getOpcode() == Opcodes.IAND
                        && branch != null
                        && (branch.getOpcode() == Opcodes.IFEQ || branch.getOpcode() == Opcodes.IFNE),
                        "HBM block trace height mask");
                    // The loaded int stays on the stack, -256 is removed and IAND becomes ALOAD 0
                    // plus the hook, so the following IFEQ/IFNE tests the hook's boolean instead
                    // of the masked value; for example y = 300 used to give 300 & -256 = 256,
                    // which is nonzero.
                    method.instructions.remove(instruction);
                    InsnList height = load(0);
                    height.add(call(HOOKS, "hbmTraceOutsideHeight", "(ILnet/minecraft/world/World;)Z"));
                    replace(method, mask, height);
                    bounds++;
                } else if (instruction.getOpcode() == Opcodes.AALOAD) {
                    AbstractInsnNode index = previous(instruction);
                    AbstractInsnNode array = previous(index);
                    // A section read compiled as ALOAD array, ILOAD index, AALOAD; both operands
                    // stay on the stack and the hook receives them with the world, returning a
                    // section in place of the raw element.
                    if (index instanceof VarInsnNode && index.getOpcode() == Opcodes.ILOAD
                        && array instanceof VarInsnNode && array.getOpcode() == Opcodes.ALOAD) {
                        InsnList section = load(0);
                        section.add(call(HOOKS, "hbmTraceStorage",
                            "([Lnet/minecraft/world/chunk/storage/ExtendedBlockStorage;ILnet/minecraft/world/World;)Lnet/minecraft/world/chunk/storage/ExtendedBlockStorage;"));
                        replace(method, instruction, section);
                        storage++;
                    }
                }
            }
        }

        // Exact counts mean that an extra matching overload, mask or array read throws instead of
        // being patched.
        require(methods == 1 && bounds == 2 && storage == 2,
            "HBM block trace height patterns " + methods + "/" + bounds + "/" + storage);
    }

    /**
     * The world for every bound comes from the instance field worldObj; the constructor hook
     * instead uses local 1.
     */
    private static void ic2(ClassNode node) {
        // A Supplier because each splice needs fresh nodes: an instruction node can belong to only
        // one InsnList, so one list cannot be inserted twice.
        Supplier<InsnList> world = () -> fieldWorld(node.name, "worldObj");
        int constructorHeight = 0;
        int allocation = 0;
        int indices = 0;
        int loop = 0;
        int lower = 0;

        for (MethodNode method : node.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Only in the constructor: the int from IC2.getWorldHeight stays on the stack and
                // is passed, with local 1 as the World, to ic2ExplosionHeight, whose result takes
                // its place.
                if (instruction instanceof MethodInsnNode call
                    && "<init>".equals(method.name)
                    && "ic2/core/IC2".equals(call.owner)
                    && "getWorldHeight".equals(call.name)
                    && "(Lnet/minecraft/world/World;)I".equals(call.desc)) {
                    InsnList extra = new InsnList();
                    extra.add(new VarInsnNode(Opcodes.ALOAD, 1));
                    extra.add(call(HOOKS, "ic2ExplosionHeight", "(ILnet/minecraft/world/World;)I"));
                    method.instructions.insert(call, extra);
                    constructorHeight++;
                }

                if (instruction instanceof FieldInsnNode field) {
                    AbstractInsnNode next = next(field);
                    // new long[mapHeight][] becomes new long[mapHeight - minY][]; for example,
                    // mapHeight 320 and minY -64 give 384 rows.
                    if (field.getOpcode() == Opcodes.GETFIELD && node.name.equals(field.owner) && "mapHeight".equals(field.name)
                        && next instanceof TypeInsnNode && next.getOpcode() == Opcodes.ANEWARRAY
                        && "[J".equals(((TypeInsnNode) next).desc)) {
                        InsnList extra = bound(world, "minY");
                        extra.add(new InsnNode(Opcodes.ISUB));
                        method.instructions.insert(field, extra);
                        allocation++;
                    }

                    if (field.getOpcode() == Opcodes.GETFIELD && node.name.equals(field.owner) && "destroyedBlockPositions".equals(field.name)) {
                        if (next.getOpcode() == Opcodes.ARRAYLENGTH) {
                            // shift the loop from [0, length) to [minY, minY + length)
                            AbstractInsnNode variable = previous(previous(field));
                            require(variable instanceof VarInsnNode && variable.getOpcode() == Opcodes.ILOAD, "IC2 destruction loop");
                            int index = ((VarInsnNode) variable).var;
                            // The condition is compiled as ILOAD i, ALOAD 0, GETFIELD,
                            // ARRAYLENGTH, so two steps back from the field read is the counter;
                            // this search walks back to the ISTORE that initialises it.
                            AbstractInsnNode store = previous(variable);
                            while (store != null && (!(store instanceof VarInsnNode value) || value.getOpcode() != Opcodes.ISTORE || value.var != index)) {
                                store = previous(store);
                            }
                            require(store != null && constant(previous(store), 0), "IC2 destruction loop origin");
                            // The start value 0 becomes minY and the bound becomes length + minY,
                            // so with minY -64 and 384 rows the counter runs from -64 to 319,
                            // matching the shifted indexing below.
                            replace(method, previous(store), bound(world, "minY"));
                            InsnList extra = bound(world, "minY");
                            extra.add(new InsnNode(Opcodes.IADD));
                            method.instructions.insert(next, extra);
                            loop++;
                        } else if (next instanceof VarInsnNode && next.getOpcode() == Opcodes.ILOAD) {
                            InsnList extra = bound(world, "minY");
                            extra.add(new InsnNode(Opcodes.ISUB));
                            method.instructions.insert(next, extra);
                            indices++;
                        }
                    }
                }

                // In shootRay the pattern ILOAD, IFLT, ILOAD, ALOAD, GETFIELD mapHeight is a y < 0
                // test ahead of the mapHeight test; pushing minY before the jump and making it
                // IF_ICMPLT turns it into y < minY.
                if ("shootRay".equals(method.name) && instruction.getOpcode() == Opcodes.IFLT) {
                    AbstractInsnNode after = next(instruction);
                    AbstractInsnNode height = next(next(after));
                    if (after instanceof VarInsnNode && height instanceof FieldInsnNode data && "mapHeight".equals(data.name)) {
                        method.instructions.insertBefore(instruction, bound(world, "minY"));
                        ((JumpInsnNode) instruction).setOpcode(Opcodes.IF_ICMPLT);
                        lower++;
                    }
                }
            }
        }

        require(constructorHeight == 1 && allocation == 1 && indices == 3 && loop == 1 && lower == 1,
            "IC2 explosion height patterns " + constructorHeight + "/" + allocation + "/" + indices + "/" + loop + "/" + lower);
    }

    /**
     * Bounds use this.world; exactly two bound edits are expected in total across collectTip and
     * cacheChunksTick, plus one encoding and one decoding edit.
     */
    private static void hbmExplosion(ClassNode node) {
        Supplier<InsnList> world = () -> fieldWorld(node.name, "world");
        int bounds = 0;
        int encode = 0;
        int decode = 0;
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if ("collectTip".equals(method.name) || "cacheChunksTick".equals(method.name)) {
                    // Matches ILOAD y and IFLT with a 255 constant two instructions later, which
                    // is a y < 0 test followed by a test against 255; the IFLT becomes y < minY.
                    if (instruction.getOpcode() == Opcodes.IFLT
                        && previous(instruction) instanceof VarInsnNode value
                        && value.getOpcode() == Opcodes.ILOAD
                        && constant(next(next(instruction)), 255)) {
                        method.instructions.insertBefore(instruction, bound(world, "minY"));
                        ((JumpInsnNode) instruction).setOpcode(Opcodes.IF_ICMPLT);
                        bounds++;
                    } else if (constant(instruction, 255) && next(instruction).getOpcode() == Opcodes.IF_ICMPLE) {
                        replace(method, instruction, bound(world, "maxYInclusive"));
                        bounds++;
                    }
                } else if ("addPos".equals(method.name) && constant(instruction, 255)) {
                    AbstractInsnNode height = next(instruction);
                    AbstractInsnNode subtract = next(height);
                    require(height instanceof VarInsnNode
                        && ((VarInsnNode) height).var == 2
                        && subtract.getOpcode() == Opcodes.ISUB, "HBM explosion Y encoding");
                    method.instructions.remove(instruction);
                    method.instructions.set(subtract, call(HOOKS, "explosionYIndex", "(I)I"));
                    encode++;
                } else if ("processChunkBlocks".equals(method.name) && constant(instruction, 255)) {
                    AbstractInsnNode subtract = next(instruction);
                    while (subtract != null && subtract.getOpcode() != Opcodes.ISUB) {
                        subtract = next(subtract);
                    }
                    require(subtract != null && previous(subtract).getOpcode() == Opcodes.ISHR, "HBM explosion Y decoding");
                    method.instructions.remove(instruction);
                    method.instructions.set(subtract, call(HOOKS, "explosionYFromIndex", "(I)I"));
                    decode++;
                }
            }
        }
        require(bounds == 2 && encode == 1 && decode == 1,
            "HBM explosion height patterns " + bounds + "/" + encode + "/" + decode);
    }

    /**
     * Ten bound edits are expected across the methods that get a world source, plus one section
     * lookup in rebuildChunkPockets.
     */
    private static void radiation(ClassNode node) {
        int bounds = 0;
        int storage = 0;
        for (MethodNode method : node.methods) {
            // Reset per method; it stays null for methods without a known world, which receive no
            // bound edits.
            Supplier<InsnList> world = null;
            if ("incrementRad".equals(method.name) || "decrementRad".equals(method.name) || "isSubChunkLoaded".equals(method.name)) {
                world = () -> load(0);
            } else if ("buildPocket".equals(method.name)) {
                world = () -> load(1);
            } else if ("updateRadiation".equals(method.name)) {
                world = radiationWorld(method);
            }

            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Only tests fed directly by a getY() result are touched: IFLT/IFGE against zero
                // become int compares against minY, and a 255 operand becomes maxYInclusive, so y
                // < 0 reads as y < minY.
                if (world != null && isGetY(previous(instruction))) {
                    if ((instruction.getOpcode() == Opcodes.IFLT || instruction.getOpcode() == Opcodes.IFGE)) {
                        method.instructions.insertBefore(instruction, bound(world, "minY"));
                        ((JumpInsnNode) instruction).setOpcode(instruction.getOpcode() == Opcodes.IFLT
                            ? Opcodes.IF_ICMPLT : Opcodes.IF_ICMPGE);
                        bounds++;
                    } else if (constant(instruction, 255)) {
                        replace(method, instruction, bound(world, "maxYInclusive"));
                        bounds++;
                    }
                }

                // Rewrites chunk.getBlockStorageArray()[i] with i in local 1: removing the call
                // leaves the Chunk on the stack, and AALOAD becomes getStorageForSectionY(chunk,
                // i).
                if ("rebuildChunkPockets".equals(method.name) && instruction instanceof MethodInsnNode call
                    && CHUNK.equals("L" + call.owner + ";") && ("func_76587_i".equals(call.name) || "getBlockStorageArray".equals(call.name))) {
                    AbstractInsnNode index = next(call);
                    AbstractInsnNode read = next(index);
                    require(index instanceof VarInsnNode value && value.var == 1 && read.getOpcode() == Opcodes.AALOAD,
                        "HBM radiation chunk storage");
                    method.instructions.remove(call);
                    method.instructions.set(read, call(HEIGHT, "getStorageForSectionY",
                        "(Lnet/minecraft/world/chunk/Chunk;I)Lnet/minecraft/world/chunk/storage/ExtendedBlockStorage;"));
                    storage++;
                }
            }
        }
        require(bounds == 10 && storage == 1,
            "HBM radiation height patterns " + bounds + "/" + storage);
    }

    private static void radiationStorage(ClassNode node) {
        int allocation = 0;
        int indices = 0;
        int guard = 0;
        int marker = 0;
        int buffer = 0;
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // The 16 in the constructor's new X[16] is replaced with radiationSectionCount of
                // the Chunk in local 2, so the array length comes from the hook.
                if ("<init>".equals(method.name) && constant(instruction, 16) && next(instruction).getOpcode() == Opcodes.ANEWARRAY) {
                    InsnList size = load(2);
                    size.add(call(HOOKS, "radiationSectionCount", "(Lnet/minecraft/world/chunk/Chunk;)I"));
                    replace(method, instruction, size);
                    allocation++;
                }

                // Six y >> 4 computations on parameter 1 are expected across both methods; the 4
                // is removed and ISHR becomes this.chunk plus radiationIndex, so the hook maps y
                // straight to an index.
                if (("getForYLevel".equals(method.name) || "setForYLevel".equals(method.name))
                    && instruction.getOpcode() == Opcodes.ISHR && constant(previous(instruction), 4)) {
                    AbstractInsnNode value = previous(previous(instruction));
                    require(value instanceof VarInsnNode && ((VarInsnNode) value).var == 1, "HBM radiation Y index");
                    method.instructions.remove(previous(instruction));
                    InsnList index = load(0);
                    index.add(new FieldInsnNode(Opcodes.GETFIELD, node.name, "chunk", CHUNK));
                    index.add(call(HOOKS, "radiationIndex", "(ILnet/minecraft/world/chunk/Chunk;)I"));
                    replace(method, instruction, index);
                    indices++;
                }

                // Swaps x > length for x >= length and x <= length for x < length, so the branch
                // also fires when x equals the array length; for example, x = 24 with length 24
                // now takes it.
                if ("getForYLevel".equals(method.name)
                    && (instruction.getOpcode() == Opcodes.IF_ICMPGT || instruction.getOpcode() == Opcodes.IF_ICMPLE)
                    && previous(instruction).getOpcode() == Opcodes.ARRAYLENGTH) {
                    ((JumpInsnNode) instruction).setOpcode(instruction.getOpcode() == Opcodes.IF_ICMPGT ? Opcodes.IF_ICMPGE : Opcodes.IF_ICMPLT);
                    guard++;
                }

                // The marker == 0 guard limits this to the first ByteBuffer.get() in readFromNBT;
                // later reads keep the plain call.
                if ("readFromNBT".equals(method.name) && marker == 0 && instruction instanceof MethodInsnNode call
                    && "java/nio/ByteBuffer".equals(call.owner) && "get".equals(call.name) && "()B".equals(call.desc)) {
                    method.instructions.set(call, call(HOOKS, "readRadiationSectionMarker", "(Ljava/nio/ByteBuffer;)B"));
                    marker++;
                }

                // The static constant grows by half, from 524288 to 786432; LDC is needed because
                // the value is outside the SIPUSH range.
                if ("<clinit>".equals(method.name) && constant(instruction, 524288)) {
                    method.instructions.set(instruction, new LdcInsnNode(786432));
                    buffer++;
                }
            }
        }

        require(allocation == 1 && indices == 6 && guard == 1 && marker == 1 && buffer == 1,
            "HBM radiation storage patterns " + allocation + "/" + indices + "/" + guard + "/" + marker + "/" + buffer);
    }

    /**
     * Pushes this.<name> as a World, for classes that keep their world in an instance field.
     */
    private static InsnList fieldWorld(String owner, String name) {
        InsnList list = load(0);
        list.add(new FieldInsnNode(Opcodes.GETFIELD, owner, name, WORLD));
        return list;
    }

    /**
     * Returns a Supplier that repeats the first GETFIELD WorldRadiationData.world read from a
     * local, so updateRadiation's bounds use the same local's world; throws if no such read
     * exists.
     */
    private static Supplier<InsnList> radiationWorld(MethodNode method) {
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            if (instruction instanceof FieldInsnNode field) {
                AbstractInsnNode source = previous(field);
                if (field.getOpcode() == Opcodes.GETFIELD
                    && "com/hbm/handler/RadiationSystemNT$WorldRadiationData".equals(field.owner)
                    && "world".equals(field.name)
                    && WORLD.equals(field.desc)
                    && source instanceof VarInsnNode
                    && source.getOpcode() == Opcodes.ALOAD) {
                    int variable = ((VarInsnNode) source).var;
                    return () -> {
                        InsnList list = load(variable);
                        list.add(new FieldInsnNode(Opcodes.GETFIELD, field.owner, field.name, field.desc));
                        return list;
                    };
                }
            }
        }
        throw new IllegalStateException("HBM active radiation world");
    }

    private static InsnList load(int variable) {
        InsnList list = new InsnList();
        list.add(new VarInsnNode(Opcodes.ALOAD, variable));
        return list;
    }

    /**
     * Leaves the int from FFDHeightHooks.<method>(world) on the stack; used with minY and
     * maxYInclusive.
     */
    private static InsnList bound(Supplier<InsnList> world, String method) {
        InsnList instructions = world.get();
        instructions.add(call(HEIGHT, method, "(Lnet/minecraft/world/World;)I"));
        return instructions;
    }

    /**
     * Every hook is a static method on a class, hence INVOKESTATIC with the interface flag false.
     */
    private static MethodInsnNode call(String owner, String method, String description) {
        return new MethodInsnNode(Opcodes.INVOKESTATIC, owner, method, description, false);
    }

    /**
     * Inserts before removing, while old still anchors the position in the list.
     */
    private static void replace(MethodNode method, AbstractInsnNode old, InsnList replacement) {
        method.instructions.insertBefore(old, replacement);
        method.instructions.remove(old);
    }

    // next real instruction, skipping labels, line numbers and frames
    private static AbstractInsnNode next(AbstractInsnNode instruction) {
        do {
            instruction = instruction.getNext();
        } while (instruction != null && instruction.getOpcode() < 0);
        return instruction;
    }

    /**
     * Same backward scan, but null input returns null, so chained previous(previous(x)) calls end
     * in null; next() has no such guard.
     */
    private static AbstractInsnNode previous(AbstractInsnNode instruction) {
        if (instruction == null) {
            return null;
        }
        do {
            instruction = instruction.getPrevious();
        } while (instruction != null && instruction.getOpcode() < 0);
        return instruction;
    }

    /**
     * The owner is not checked, so any no-arg int method named getY or its srg name counts.
     */
    private static boolean isGetY(AbstractInsnNode instruction) {
        if (!(instruction instanceof MethodInsnNode call)) {
            return false;
        }
        return "()I".equals(call.desc) && ("func_177956_o".equals(call.name) || "getY".equals(call.name));
    }

    /**
     * Covers the ways an int constant is pushed: BIPUSH/SIPUSH, LDC of an Integer, and ICONST_M1
     * to ICONST_5, whose opcodes are consecutive, so ICONST_0 + value works; -1 gives ICONST_M1.
     */
    private static boolean constant(AbstractInsnNode instruction, int value) {
        if (instruction == null) {
            return false;
        }
        if (instruction instanceof IntInsnNode integer) {
            return integer.operand == value;
        }
        if (instruction instanceof LdcInsnNode constant) {
            return Integer.valueOf(value).equals(constant.cst);
        }
        return value >= -1 && value <= 5 && instruction.getOpcode() == Opcodes.ICONST_0 + value;
    }

    /**
     * Callers append their actual counts to the message, so a failure shows which edit did not
     * match.
     */
    private static void require(boolean condition, String pattern) {
        if (!condition) {
            throw new IllegalStateException(pattern);
        }
    }
}
