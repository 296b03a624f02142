package xy177.farmersfuturedelight.core;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * The plugin's main transformer: hands each class to the helper transformers that handle it, then
 * injects the calls of the hooks that wait for a patch (height bounds, chunk and frustum access,
 * map decorations, crossbow arrows, firework rockets and step sounds).
 */
public final class FFDHeightTransformer implements IClassTransformer {
    private static final String HEIGHT = "xy177/farmersfuturedelight/core/FFDHeightHooks";
    private static final String ARROW_HOOKS = "xy177/farmersfuturedelight/core/FFDCrossbowArrowHooks";
    private static final String FIREWORK_HOOKS = "xy177/farmersfuturedelight/core/FFDFireworkHooks";
    private static final String TRAILS = "xy177/farmersfuturedelight/core/FFDTrailsRules";
    private static final String ARROW = "net/minecraft/entity/projectile/EntityArrow";
    private static final String FIREWORK = "net/minecraft/entity/item/EntityFireworkRocket";
    private static final String CHUNK = "net/minecraft/world/chunk/Chunk";
    private static final String NBT = "Lnet/minecraft/nbt/NBTTagCompound;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null) return null;
        String className = transformedName == null ? name : transformedName;

        if (FFDNuclearHeightTransformer.supports(className)) bytes = FFDNuclearHeightTransformer.transform(bytes);
        if (FFDArchaeologyTransformer.handles(className)) bytes = FFDArchaeologyTransformer.transform(bytes);
        if (FFDBraveryTransformer.handles(className)) bytes = FFDBraveryTransformer.transform(bytes);
        if (FFDBraveryClientTransformer.handles(className)) bytes = FFDBraveryClientTransformer.transform(bytes);
        if (FFDEnderPearlTransformer.handles(className)) bytes = FFDEnderPearlTransformer.transform(bytes);
        if (FFDTrailsRulesTransformer.handles(className)) bytes = FFDTrailsRulesTransformer.transform(bytes);
        if (FFDTreeGenerationTransformer.handles(className)) bytes = FFDTreeGenerationTransformer.transform(className, bytes);

        switch (className) {
            case "net.minecraft.entity.EntityAgeable" -> bytes = FFDAgeLockTransformer.transform(bytes);
            case "net.minecraft.entity.passive.EntityAnimal" -> bytes = FFDAgeLockTransformer.transformAnimalFeeding(bytes);
            // The feeding patch also applies the horse sound hooks.
            case "net.minecraft.entity.passive.AbstractHorse" -> bytes = FFDAgeLockTransformer.transformHorseFeeding(bytes);
            case "net.minecraft.entity.passive.EntityHorse" -> bytes = FFDHorseSoundTransformer.transformArmor(bytes);
            case "net.minecraft.entity.passive.EntityOcelot" -> bytes = FFDOcelotSoundTransformer.transform(bytes);
            case "net.minecraft.block.BlockRedstoneWire" -> bytes = patch(bytes, FFDNetherUpdateTransformer::redstone);
            case "net.minecraft.entity.projectile.EntityFishHook" -> bytes = patch(bytes, FFDNetherUpdateTransformer::fishing);
            case "net.minecraft.item.Item" -> bytes = patch(bytes, node -> {
                FFDNetherUpdateTransformer.item(node);
                // The ominous banner of a structure is named as such.
                wrapReturns(node, "getItemStackDisplayName", "func_77653_i", "(Lnet/minecraft/item/ItemStack;)Ljava/lang/String;",
                        BANNERS, "itemName", "(Ljava/lang/String;Lnet/minecraft/item/ItemStack;)Ljava/lang/String;", 1);
            });
            case "net.minecraft.tileentity.TileEntityLockableLoot" -> bytes = patch(bytes, FFDNetherUpdateTransformer::containerLoot);
            case "net.minecraft.entity.EntityLivingBase" -> bytes = patch(bytes, FFDNetherUpdateTransformer::knockBack);
            default -> {
            }
        }

        switch (className) {
            case "net.minecraft.world.World" -> bytes = patch(bytes, FFDHeightTransformer::world);
            case "net.minecraft.world.chunk.Chunk" -> bytes = patch(bytes, FFDHeightTransformer::chunk);
            case "net.minecraft.world.chunk.storage.AnvilChunkLoader" -> bytes = patch(bytes, FFDHeightTransformer::chunkLoader);
            case "net.minecraft.client.renderer.ViewFrustum" -> bytes = patch(bytes, FFDHeightTransformer::viewFrustum);
            case "net.minecraft.world.storage.MapData" -> bytes = patch(bytes, FFDHeightTransformer::mapData);
            case "net.minecraft.entity.projectile.EntityArrow" -> bytes = patch(bytes, FFDHeightTransformer::arrow);
            case "net.minecraft.entity.projectile.EntitySpectralArrow" -> bytes = patch(bytes, FFDHeightTransformer::spectralArrow);
            case "net.minecraft.entity.item.EntityFireworkRocket" -> bytes = patch(bytes, FFDHeightTransformer::firework);
            case "net.minecraft.entity.Entity" -> bytes = patch(bytes, FFDHeightTransformer::entity);
            case "net.minecraft.world.GameRules" -> bytes = patch(bytes, FFDHeightTransformer::gameRules);
            case "net.minecraft.entity.player.EntityPlayer" -> bytes = patch(bytes, FFDHeightTransformer::player);
            case "net.minecraft.server.management.PlayerList" -> bytes = patch(bytes, FFDHeightTransformer::playerList);
            case "net.minecraft.block.BlockNote" -> bytes = patch(bytes, FFDHeightTransformer::noteBlock);
            case "net.minecraft.tileentity.TileEntityNote" -> bytes = patch(bytes, FFDHeightTransformer::noteTile);
            case "net.minecraft.entity.passive.EntitySquid" -> bytes = patch(bytes, FFDHeightTransformer::squid);
            case "net.minecraft.entity.passive.EntityVillager" -> bytes = patch(bytes, FFDHeightTransformer::villager);
            case "net.minecraft.item.ItemDye" -> bytes = patch(bytes, node -> wrapReturns(node, "onItemUse", "func_180614_a",
                    "(" + PLAYER + "Lnet/minecraft/world/World;" + BLOCK_POS + "Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;FFF)Lnet/minecraft/util/EnumActionResult;",
                    "xy177/farmersfuturedelight/common/FFDUnderwaterBonemeal", "onItemUse",
                    "(Lnet/minecraft/util/EnumActionResult;" + PLAYER + "Lnet/minecraft/world/World;" + BLOCK_POS
                            + "Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;)Lnet/minecraft/util/EnumActionResult;", 1, 2, 3, 4, 5));
            case "net.minecraft.tileentity.TileEntityBanner" -> bytes = patch(bytes, node -> wrapReturns(node, "getDisplayName", "func_145748_c_",
                    "()Lnet/minecraft/util/text/ITextComponent;", BANNERS, "blockName",
                    "(Lnet/minecraft/util/text/ITextComponent;Lnet/minecraft/tileentity/TileEntityBanner;)Lnet/minecraft/util/text/ITextComponent;", 0));
            case "net.minecraft.world.gen.ChunkGeneratorHell" -> bytes = patch(bytes, FFDHeightTransformer::netherGenerator);
            case "net.minecraft.client.renderer.entity.RenderMooshroom" -> bytes = patch(bytes, FFDHeightTransformer::mooshroomTexture);
            case "net.minecraft.client.renderer.entity.layers.LayerMooshroomMushroom" -> bytes = patch(bytes, FFDHeightTransformer::mooshroomMushroom);
            case "net.minecraft.client.gui.GuiSubtitleOverlay" -> bytes = patch(bytes, FFDHeightTransformer::subtitles);
            default -> {
            }
        }
        return bytes;
    }

    /**
     * Called by the Mixin extension after mixins were merged into a class: the height patches of
     * World and Chunk are applied again to code a mixin brought in with the fixed 0..255 bounds.
     */
    public static void repairMixedHeightOverrides(Object classNode) {
        ClassNode node = (ClassNode) classNode;
        if ("net/minecraft/world/World".equals(node.name)) {
            world(node);
        } else if (CHUNK.equals(node.name)) {
            chunkStorage(node);
        }
    }

    private static byte[] patch(byte[] bytes, Consumer<ClassNode> patcher) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        patcher.accept(node);
        // Frames are kept by hand (F_SAME at method starts), so only the maxs are recomputed.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }

    private static boolean is(MethodNode method, String mcp, String srg, String desc) {
        return (mcp.equals(method.name) || srg.equals(method.name)) && desc.equals(method.desc);
    }

    private static InsnList list(AbstractInsnNode... instructions) {
        InsnList result = new InsnList();
        for (AbstractInsnNode instruction : instructions) result.add(instruction);
        return result;
    }

    private static MethodInsnNode call(String owner, String name, String desc) {
        return new MethodInsnNode(Opcodes.INVOKESTATIC, owner, name, desc, false);
    }

    private static void replaceBody(MethodNode method, InsnList body) {
        method.instructions.clear();
        method.tryCatchBlocks.clear();
        if (method.localVariables != null) method.localVariables.clear();
        method.instructions.add(body);
    }

    /** Inserts the instructions before every plain return of the method. */
    private static void beforeReturns(MethodNode method, Supplier<InsnList> instructions) {
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            if (instruction.getOpcode() == Opcodes.RETURN) method.instructions.insertBefore(instruction, instructions.get());
        }
    }

    /** Prepends "if (!hook(this, argument)) return;" (or "if (hook(...)) return;" when skipOnTrue). */
    private static void guard(MethodNode method, InsnList hookCall, boolean skipOnTrue) {
        LabelNode original = new LabelNode();
        hookCall.add(new JumpInsnNode(skipOnTrue ? Opcodes.IFEQ : Opcodes.IFNE, original));
        hookCall.add(new InsnNode(Opcodes.RETURN));
        hookCall.add(original);
        // The label is at the method start, where the locals are just the arguments.
        hookCall.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        method.instructions.insert(hookCall);
    }

    private static void addAccessor(ClassNode node, String name, String desc, InsnList body) {
        MethodNode method = new MethodNode(Opcodes.ACC_PUBLIC, name, desc, null, null);
        method.instructions.add(body);
        node.methods.add(method);
    }

    private static void world(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (is(method, "isOutsideBuildHeight", "func_189509_E", "(Lnet/minecraft/util/math/BlockPos;)Z")) {
                replaceBody(method, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(HEIGHT, "isOutsideBuildHeight", "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)Z"),
                        new InsnNode(Opcodes.IRETURN)));
            }
        }
    }

    private static void chunk(ClassNode node) {
        node.interfaces.add("xy177/farmersfuturedelight/core/FFDChunkLightingAccess");
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        addAccessor(node, "ffd$checkLight", "()V", list(new VarInsnNode(Opcodes.ALOAD, 0),
                new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CHUNK, mapped ? "func_150809_p" : "checkLight", "()V", false),
                new InsnNode(Opcodes.RETURN)));
        for (MethodNode method : node.methods) {
            if (is(method, "getTopFilledSegment", "func_76625_h", "()I")) {
                replaceBody(method, list(new VarInsnNode(Opcodes.ALOAD, 0),
                        call(HEIGHT, "getTopFilledSegment", "(Lnet/minecraft/world/chunk/Chunk;)I"),
                        new InsnNode(Opcodes.IRETURN)));
            }
        }
        chunkStorage(node);
    }

    /**
     * Every "storageArrays[y >> 4]" index goes through storageIndexForChunk, the guard
     * "y >= 0 && y >> 4 < storageArrays.length" becomes "storageIndexForChunk(y, this) >= 0", and
     * the array made by the constructors gets one slot for each section of the world's height.
     */
    private static void chunkStorage(ClassNode node) {
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                AbstractInsnNode[] guard = new AbstractInsnNode[9];
                guard[0] = instruction;
                for (int index = 1; index < guard.length && guard[index - 1] != null; index++) guard[index] = guard[index - 1].getNext();
                if (guard[8] != null && guard[0].getOpcode() == Opcodes.ILOAD && guard[1].getOpcode() == Opcodes.IFLT
                        && guard[2].getOpcode() == Opcodes.ILOAD && ((VarInsnNode) guard[2]).var == ((VarInsnNode) guard[0]).var
                        && guard[3].getOpcode() == Opcodes.ICONST_4 && guard[4].getOpcode() == Opcodes.ISHR
                        && guard[5].getOpcode() == Opcodes.ALOAD && ((VarInsnNode) guard[5]).var == 0
                        && guard[6] instanceof FieldInsnNode field && CHUNK.equals(field.owner)
                        && ("storageArrays".equals(field.name) || "field_76652_q".equals(field.name))
                        && guard[7].getOpcode() == Opcodes.ARRAYLENGTH && guard[8].getOpcode() == Opcodes.IF_ICMPGE
                        && ((JumpInsnNode) guard[8]).label == ((JumpInsnNode) guard[1]).label) {
                    method.instructions.insertBefore(guard[1], list(new VarInsnNode(Opcodes.ALOAD, 0),
                            call(HEIGHT, "storageIndexForChunk", "(ILnet/minecraft/world/chunk/Chunk;)I")));
                    for (int index = 2; index < guard.length; index++) method.instructions.remove(guard[index]);
                }
            }
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (!(instruction instanceof FieldInsnNode field) || !CHUNK.equals(field.owner)
                        || !("storageArrays".equals(field.name) || "field_76652_q".equals(field.name))) {
                    continue;
                }
                AbstractInsnNode value = field.getNext();
                AbstractInsnNode four = value == null ? null : value.getNext();
                AbstractInsnNode shift = four == null ? null : four.getNext();
                if (field.getOpcode() == Opcodes.GETFIELD && value instanceof VarInsnNode && value.getOpcode() == Opcodes.ILOAD
                        && four != null && four.getOpcode() == Opcodes.ICONST_4 && shift != null && shift.getOpcode() == Opcodes.ISHR) {
                    method.instructions.remove(four);
                    method.instructions.set(shift, new VarInsnNode(Opcodes.ALOAD, 0));
                    method.instructions.insert(value.getNext(),
                            call(HEIGHT, "storageIndexForChunk", "(ILnet/minecraft/world/chunk/Chunk;)I"));
                } else if (field.getOpcode() == Opcodes.PUTFIELD && "<init>".equals(method.name)) {
                    AbstractInsnNode array = field.getPrevious();
                    AbstractInsnNode size = array == null ? null : array.getPrevious();
                    if (array != null && array.getOpcode() == Opcodes.ANEWARRAY && size instanceof IntInsnNode
                            && ((IntInsnNode) size).operand == 16 && method.desc.startsWith("(Lnet/minecraft/world/World;")) {
                        method.instructions.set(size, new VarInsnNode(Opcodes.ALOAD, 1));
                        method.instructions.insertBefore(array,
                                call(HEIGHT, "sectionCount", "(Lnet/minecraft/world/World;)I"));
                    }
                }
            }
        }
    }

    /**
     * A saved chunk reads its sections into an array with one slot for each section of the world's
     * height, each at the storage index of its "Y".
     */
    private static void chunkLoader(ClassNode node) {
        String world = "Lnet/minecraft/world/World;";
        for (MethodNode method : node.methods) {
            if (!is(method, "readChunkFromNBT", "func_75823_a", "(" + world + "Lnet/minecraft/nbt/NBTTagCompound;)L" + CHUNK + ";")) continue;
            int array = -1;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof IntInsnNode size && size.operand == 16 && size.getNext() instanceof TypeInsnNode type
                        && type.getOpcode() == Opcodes.ANEWARRAY && "net/minecraft/world/chunk/storage/ExtendedBlockStorage".equals(type.desc)
                        && type.getNext() instanceof VarInsnNode store && store.getOpcode() == Opcodes.ASTORE) {
                    array = store.var;
                    method.instructions.insertBefore(size, list(new VarInsnNode(Opcodes.ALOAD, 1),
                            call(HEIGHT, "sectionCount", "(" + world + ")I")));
                    method.instructions.remove(size);
                } else if (instruction.getOpcode() == Opcodes.AASTORE && array >= 0) {
                    AbstractInsnNode value = instruction.getPrevious();
                    AbstractInsnNode index = value == null ? null : value.getPrevious();
                    AbstractInsnNode target = index == null ? null : index.getPrevious();
                    if (index != null && index.getOpcode() == Opcodes.ILOAD && target instanceof VarInsnNode load
                            && load.getOpcode() == Opcodes.ALOAD && load.var == array) {
                        method.instructions.insert(index, list(new VarInsnNode(Opcodes.ALOAD, 1),
                                call(HEIGHT, "storageIndexForSectionY", "(I" + world + ")I")));
                    }
                }
            }
        }
    }

    private static void viewFrustum(ClassNode node) {
        node.interfaces.add("xy177/farmersfuturedelight/core/FFDViewFrustumAccess");
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        String desc = "(Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/client/renderer/chunk/RenderChunk;";
        addAccessor(node, "ffd$getRenderChunk", desc, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                new MethodInsnNode(Opcodes.INVOKEVIRTUAL, node.name, mapped ? "func_178161_a" : "getRenderChunk", desc, false),
                new InsnNode(Opcodes.ARETURN)));
    }

    private static void mapData(ClassNode node) {
        node.interfaces.add("xy177/farmersfuturedelight/common/item/FFDMapDecorationData");
        String banners = "Lxy177/farmersfuturedelight/common/item/FFDMapBanners;";
        for (String[] field : new String[][] {{"ffd$decorations", NBT, "Decorations"}, {"ffd$banners", banners, "Banners"}}) {
            node.fields.add(new FieldNode(Opcodes.ACC_PRIVATE, field[0], field[1], null, null));
            addAccessor(node, "ffd$get" + field[2], "()" + field[1], list(new VarInsnNode(Opcodes.ALOAD, 0),
                    new FieldInsnNode(Opcodes.GETFIELD, node.name, field[0], field[1]), new InsnNode(Opcodes.ARETURN)));
            addAccessor(node, "ffd$set" + field[2], "(" + field[1] + ")V", list(new VarInsnNode(Opcodes.ALOAD, 0),
                    new VarInsnNode(Opcodes.ALOAD, 1), new FieldInsnNode(Opcodes.PUTFIELD, node.name, field[0], field[1]),
                    new InsnNode(Opcodes.RETURN)));
        }
    }

    /**
     * The static initialiser creates the hooks' data parameter right after the class's own, before
     * any subclass makes its parameters; entityInit, read and write get the hook of the same job.
     */
    private static void entityData(MethodNode method, String hooks, String type) {
        String self = "(L" + type + ";)V";
        if ("<clinit>".equals(method.name)) {
            beforeReturns(method, () -> list(call(hooks, "initialize", "()V")));
        } else if (is(method, "entityInit", "func_70088_a", "()V")) {
            beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0), call(hooks, "register", self)));
        } else if (is(method, "writeEntityToNBT", "func_70014_b", "(" + NBT + ")V")
                || is(method, "readEntityFromNBT", "func_70037_a", "(" + NBT + ")V")) {
            String hook = method.name.startsWith("write") || "func_70014_b".equals(method.name) ? "write" : "read";
            method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                    call(hooks, hook, "(L" + type + ";" + NBT + ")V")));
        }
    }

    private static void arrow(ClassNode node) {
        String self = "(L" + ARROW + ";)V";
        String result = "Lnet/minecraft/util/math/RayTraceResult;";
        for (MethodNode method : node.methods) {
            entityData(method, ARROW_HOOKS, ARROW);
            if (is(method, "onUpdate", "func_70071_h_", "()V")) {
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), call(ARROW_HOOKS, "tick", self)));
            } else if (is(method, "findEntityOnPath", "func_184551_a",
                    "(Lnet/minecraft/util/math/Vec3d;Lnet/minecraft/util/math/Vec3d;)Lnet/minecraft/entity/Entity;")) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (instruction instanceof MethodInsnNode found
                            && ("getEntitiesInAABBexcluding".equals(found.name) || "func_175674_a".equals(found.name))) {
                        // Entities a piercing shot already passed through are left out of the list.
                        method.instructions.insert(found, list(new VarInsnNode(Opcodes.ALOAD, 0),
                                call(ARROW_HOOKS, "filterTargets", "(Ljava/util/List;L" + ARROW + ";)Ljava/util/List;")));
                    }
                }
            } else if (is(method, "onHit", "func_184549_a", "(" + result + ")V")) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!(instruction instanceof MethodInsnNode found)) continue;
                    if (("setDead".equals(found.name) || "func_70106_y".equals(found.name)) && "()V".equals(found.desc)) {
                        method.instructions.set(found, call(ARROW_HOOKS, "discardAfterHit", self));
                    } else if (("playSound".equals(found.name) || "func_184185_a".equals(found.name))
                            && "(Lnet/minecraft/util/SoundEvent;FF)V".equals(found.desc)) {
                        method.instructions.set(found, call(ARROW_HOOKS, "playHitSound",
                                "(L" + ARROW + ";Lnet/minecraft/util/SoundEvent;FF)V"));
                    }
                }
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(ARROW_HOOKS, "finishHit", "(L" + ARROW + ";" + result + ")V")));
                guard(method, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(ARROW_HOOKS, "beginHit", "(L" + ARROW + ";" + result + ")Z")), false);
            }
        }
    }

    private static void spectralArrow(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "onUpdate", "func_70071_h_", "()V")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof FieldInsnNode field && field.getOpcode() == Opcodes.GETSTATIC
                        && "net/minecraft/util/EnumParticleTypes".equals(field.owner)) {
                    method.instructions.insert(field, list(new VarInsnNode(Opcodes.ALOAD, 0), new InsnNode(Opcodes.SWAP),
                            call(ARROW_HOOKS, "spectralParticle",
                                    "(L" + ARROW + ";Lnet/minecraft/util/EnumParticleTypes;)Lnet/minecraft/util/EnumParticleTypes;")));
                }
            }
        }
    }

    private static void firework(ClassNode node) {
        String self = "(L" + FIREWORK + ";)V";
        for (MethodNode method : node.methods) {
            entityData(method, FIREWORK_HOOKS, FIREWORK);
            if (!is(method, "onUpdate", "func_70071_h_", "()V")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Free flight multiplies the horizontal motion by 1.15 and adds 0.04 upwards.
                if (instruction instanceof LdcInsnNode constant && constant.cst instanceof Double value
                        && (value == 1.15D || value == 0.04D)) {
                    method.instructions.insert(constant, list(new VarInsnNode(Opcodes.ALOAD, 0),
                            call(FIREWORK_HOOKS, value == 1.15D ? "horizontalAcceleration" : "verticalAcceleration",
                                    "(DL" + FIREWORK + ";)D")));
                }
            }
            // The hit on the rocket's path this tick is found first; when it explodes the tick ends.
            guard(method, list(new VarInsnNode(Opcodes.ALOAD, 0), call(FIREWORK_HOOKS, "finishFlightMove", "(L" + FIREWORK + ";)Z")), true);
            method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), call(FIREWORK_HOOKS, "onFlightMove", self),
                    new VarInsnNode(Opcodes.ALOAD, 0), call(FIREWORK_HOOKS, "onAttachedFlight", self)));
        }
    }

    /** Every new set of game rules holds the rules the ported features read. */
    private static void gameRules(ClassNode node) {
        String hooks = "xy177/farmersfuturedelight/core/FFDGameplayHooks";
        for (MethodNode method : node.methods) {
            if ("<init>".equals(method.name)) {
                beforeReturns(method, () -> list(new VarInsnNode(Opcodes.ALOAD, 0),
                        call(hooks, "ensureSleepingPercentageRule", "(Lnet/minecraft/world/GameRules;)V"),
                        new VarInsnNode(Opcodes.ALOAD, 0),
                        call(hooks, "ensurePortingGameRules", "(Lnet/minecraft/world/GameRules;)V")));
            }
        }
    }

    private static final String BED_HOOKS = "xy177/farmersfuturedelight/core/FFDBedHooks";
    private static final String NOTE_HOOKS = "xy177/farmersfuturedelight/core/FFDNoteBlockHooks";
    private static final String PLAYER = "Lnet/minecraft/entity/player/EntityPlayer;";
    private static final String PLAYER_MP = "Lnet/minecraft/entity/player/EntityPlayerMP;";
    private static final String BLOCK_POS = "Lnet/minecraft/util/math/BlockPos;";

    private static boolean calls(AbstractInsnNode instruction, String mcp, String srg) {
        return instruction instanceof MethodInsnNode found && (mcp.equals(found.name) || srg.equals(found.name));
    }

    /** Sleeping in a bed: the vanilla results of trySleep pass through the bed hooks. */
    private static void player(ClassNode node) {
        String result = "Lnet/minecraft/entity/player/EntityPlayer$SleepResult;";
        String box = "Lnet/minecraft/util/math/AxisAlignedBB;";
        for (MethodNode method : node.methods) {
            if (!is(method, "trySleep", "func_180469_a", "(" + BLOCK_POS + ")" + result)) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                InsnList hook = list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1));
                if (calls(instruction, "onPlayerSleepInBed", "onPlayerSleepInBed")) {
                    hook.add(call(BED_HOOKS, "prepareSleep", "(" + result + PLAYER + BLOCK_POS + ")" + result));
                } else if (calls(instruction, "bedInRange", "func_190774_a")) {
                    hook.add(call(BED_HOOKS, "bedInRange", "(Z" + PLAYER + BLOCK_POS + ")Z"));
                } else if (instruction instanceof MethodInsnNode found && "<init>".equals(found.name)
                        && "net/minecraft/util/math/AxisAlignedBB".equals(found.owner)) {
                    hook.add(call(BED_HOOKS, "monsterBounds", "(" + box + PLAYER + BLOCK_POS + ")" + box));
                } else if (instruction instanceof MethodInsnNode found && "java/util/List".equals(found.owner)
                        && "isEmpty".equals(found.name)) {
                    // The list stays on the stack and the hook answers in place of isEmpty().
                    hook.add(call(BED_HOOKS, "noMonsters", "(Ljava/util/List;" + PLAYER + BLOCK_POS + ")Z"));
                    method.instructions.insertBefore(instruction, hook);
                    method.instructions.remove(instruction);
                    continue;
                } else {
                    continue;
                }
                method.instructions.insert(instruction, hook);
            }
        }
    }

    /** Respawning: a Nether respawn anchor can stand in for the bed. */
    private static void playerList(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "recreatePlayerEntity", "func_72368_a", "(" + PLAYER_MP + "IZ)" + PLAYER_MP)) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (calls(instruction, "getBedLocation", "getBedLocation")) {
                    // Once the game has settled the respawn dimension, a usable anchor turns it to
                    // the Nether: "dimension = anchorRespawnDimension(player, dimension)" goes in
                    // front of the "player.getBedLocation(dimension)" read.
                    AbstractInsnNode player = instruction;
                    for (int loads = 0; loads < 2; loads++) {
                        do player = player.getPrevious(); while (player.getOpcode() < 0);
                    }
                    method.instructions.insertBefore(player, list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ILOAD, 2),
                            call(BED_HOOKS, "anchorRespawnDimension", "(" + PLAYER_MP + "I)I"), new VarInsnNode(Opcodes.ISTORE, 2)));
                    method.instructions.set(instruction, call(BED_HOOKS, "respawnPosition", "(" + PLAYER_MP + "I)" + BLOCK_POS));
                } else if (calls(instruction, "getBedSpawnLocation", "func_180467_a")) {
                    method.instructions.insertBefore(instruction, list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ILOAD, 3)));
                    method.instructions.set(instruction, call(BED_HOOKS, "findRespawn",
                            "(Lnet/minecraft/world/World;" + BLOCK_POS + "Z" + PLAYER_MP + "Z)" + BLOCK_POS));
                } else if (calls(instruction, "setLocationAndAngles", "func_70012_b")) {
                    method.instructions.insertBefore(instruction, new VarInsnNode(Opcodes.ALOAD, 1));
                    method.instructions.set(instruction, call(BED_HOOKS, "placeRespawn", "(" + PLAYER_MP + "DDDFF" + PLAYER_MP + ")V"));
                }
            }
        }
    }

    /** Heads on a note block imitate their mob, and some base blocks swap the instrument. */
    private static void noteBlock(ClassNode node) {
        String state = "Lnet/minecraft/block/state/IBlockState;";
        String world = "Lnet/minecraft/world/World;";
        for (MethodNode method : node.methods) {
            if (is(method, "onBlockActivated", "func_180639_a", "(" + world + BLOCK_POS + state + PLAYER
                    + "Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;FFF)Z")) {
                // Using a head on the top face places it instead of changing the pitch.
                LabelNode original = new LabelNode();
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 4), new VarInsnNode(Opcodes.ALOAD, 5),
                        new VarInsnNode(Opcodes.ALOAD, 6),
                        call(NOTE_HOOKS, "placeHead", "(" + PLAYER + "Lnet/minecraft/util/EnumHand;Lnet/minecraft/util/EnumFacing;)Z"),
                        new JumpInsnNode(Opcodes.IFEQ, original), new InsnNode(Opcodes.ICONST_0), new InsnNode(Opcodes.IRETURN),
                        original, new FrameNode(Opcodes.F_SAME, 0, null, 0, null)));
            } else if (is(method, "eventReceived", "func_189539_a", "(" + state + world + BLOCK_POS + "II)Z")) {
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (calls(instruction, "getInstrument", "func_185576_e")) {
                        method.instructions.insert(instruction, list(new VarInsnNode(Opcodes.ALOAD, 2), new VarInsnNode(Opcodes.ALOAD, 3),
                                new VarInsnNode(Opcodes.ILOAD, 4), call(NOTE_HOOKS, "instrument",
                                        "(Lnet/minecraft/util/SoundEvent;" + world + BLOCK_POS + "I)Lnet/minecraft/util/SoundEvent;")));
                    }
                }
                // playHead answers -1 when no head sits above; otherwise its answer is the result.
                LabelNode quiet = new LabelNode();
                LabelNode noHead = new LabelNode();
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 1), new VarInsnNode(Opcodes.ALOAD, 2),
                        new VarInsnNode(Opcodes.ALOAD, 3), new VarInsnNode(Opcodes.ILOAD, 4), new VarInsnNode(Opcodes.ILOAD, 5),
                        call(NOTE_HOOKS, "playHead", "(" + state + world + BLOCK_POS + "II)I"),
                        new InsnNode(Opcodes.DUP), new JumpInsnNode(Opcodes.IFLT, noHead),
                        new JumpInsnNode(Opcodes.IFEQ, quiet), new InsnNode(Opcodes.ICONST_1), new InsnNode(Opcodes.IRETURN),
                        quiet, new FrameNode(Opcodes.F_SAME, 0, null, 0, null), new InsnNode(Opcodes.ICONST_0), new InsnNode(Opcodes.IRETURN),
                        noHead, new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {Opcodes.INTEGER}), new InsnNode(Opcodes.POP)));
            }
        }
    }

    private static void noteTile(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!is(method, "triggerNote", "func_175108_a", "(Lnet/minecraft/world/World;" + BLOCK_POS + ")V")) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // The first material read is the block above the note block.
                if (calls(instruction, "getMaterial", "func_185904_a")) {
                    method.instructions.set(instruction, call(NOTE_HOOKS, "topMaterial",
                            "(Lnet/minecraft/block/state/IBlockState;)Lnet/minecraft/block/material/Material;"));
                    break;
                }
            }
        }
    }

    /** A vanilla squid answers isChild from its age in FFDSquidAgeHooks and grows up each tick. */
    private static void squid(ClassNode node) {
        String hooks = "xy177/farmersfuturedelight/core/FFDSquidAgeHooks";
        String self = "(Lnet/minecraft/entity/passive/EntitySquid;)";
        boolean mapped = node.methods.stream().anyMatch(method -> method.name.startsWith("func_"));
        for (MethodNode method : node.methods) {
            if (is(method, "onLivingUpdate", "func_70636_d", "()V")) {
                method.instructions.insert(list(new VarInsnNode(Opcodes.ALOAD, 0), call(hooks, "tick", self + "V")));
            }
        }
        if (node.methods.stream().noneMatch(method -> is(method, "isChild", "func_70631_g_", "()Z"))) {
            addAccessor(node, mapped ? "func_70631_g_" : "isChild", "()Z", list(new VarInsnNode(Opcodes.ALOAD, 0),
                    call(hooks, "isChild", self + "Z"), new InsnNode(Opcodes.IRETURN)));
        }
    }

    private static final String BANNERS = "xy177/farmersfuturedelight/common/worldgen/FFDStructureBanners";

    /**
     * Every value the method returns passes through the hook, which takes the original value
     * followed by the method's locals named (this or arguments).
     */
    private static void wrapReturns(ClassNode node, String mcp, String srg, String desc, String owner, String hook,
            String hookDesc, int... locals) {
        org.objectweb.asm.Type[] arguments = org.objectweb.asm.Type.getArgumentTypes(desc);
        int returnOpcode = org.objectweb.asm.Type.getReturnType(desc).getOpcode(Opcodes.IRETURN);
        for (MethodNode method : node.methods) {
            if (!is(method, mcp, srg, desc)) continue;
            boolean isStatic = (method.access & Opcodes.ACC_STATIC) != 0;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction.getOpcode() != returnOpcode) continue;
                InsnList call = new InsnList();
                for (int local : locals) {
                    org.objectweb.asm.Type type = local == 0 && !isStatic ? org.objectweb.asm.Type.getObjectType(node.name)
                            : arguments[argumentIndex(arguments, local, isStatic)];
                    call.add(new VarInsnNode(type.getOpcode(Opcodes.ILOAD), local));
                }
                call.add(call(owner, hook, hookDesc));
                method.instructions.insertBefore(instruction, call);
            }
        }
    }

    /** The argument held in the given local slot. */
    private static int argumentIndex(org.objectweb.asm.Type[] arguments, int local, boolean isStatic) {
        int slot = isStatic ? 0 : 1;
        for (int index = 0; index < arguments.length; index++) {
            if (slot == local) return index;
            slot += arguments[index].getSize();
        }
        throw new IllegalArgumentException("No argument in local " + local);
    }

    /** The modern villager system answers food, sound and sleeping eye height of plain villagers. */
    private static void villager(ClassNode node) {
        String work = "xy177/farmersfuturedelight/common/registry/FFDVillagerWork";
        String villager = "Lnet/minecraft/entity/passive/EntityVillager;";
        wrapReturns(node, "hasEnoughFoodToBreed", "func_175553_cp", "()Z", work, "hasEnoughFood", "(Z" + villager + ")Z", 0);
        wrapReturns(node, "hasExcessFood", "func_175555_cq", "()Z", work, "hasExcessFood", "(Z" + villager + ")Z", 0);
        wrapReturns(node, "wantsMoreFood", "func_175557_cr", "()Z", work, "wantsMoreFood", "(Z" + villager + ")Z", 0);
        wrapReturns(node, "getAmbientSound", "func_184639_G", "()Lnet/minecraft/util/SoundEvent;", work, "ambientSound",
                "(Lnet/minecraft/util/SoundEvent;" + villager + ")Lnet/minecraft/util/SoundEvent;", 0);
        wrapReturns(node, "getEyeHeight", "func_70047_e", "()F", "xy177/farmersfuturedelight/common/registry/FFDVillagerTypes",
                "eyeHeight", "(F" + villager + ")F", 0);
    }

    /** This mod's Nether structures are found and located beside the game's own. */
    private static void netherGenerator(ClassNode node) {
        String compat = "xy177/farmersfuturedelight/common/world/nether/NetherApiCompat";
        String world = "Lnet/minecraft/world/World;";
        wrapReturns(node, "isInsideStructure", "func_193414_a", "(" + world + "Ljava/lang/String;" + BLOCK_POS + ")Z",
                compat, "isInsideStructure", "(Z" + world + "Ljava/lang/String;" + BLOCK_POS + ")Z", 1, 2, 3);
        wrapReturns(node, "getNearestStructurePos", "func_180513_a", "(" + world + "Ljava/lang/String;" + BLOCK_POS + "Z)" + BLOCK_POS,
                compat, "locateStructure", "(" + BLOCK_POS + world + "Ljava/lang/String;" + BLOCK_POS + "Z)" + BLOCK_POS, 1, 2, 3, 4);
    }

    private static final String MOOSHROOM_HOOKS = "xy177/farmersfuturedelight/client/FFDClientMooshroomHooks";
    private static final String MOOSHROOM = "Lnet/minecraft/entity/passive/EntityMooshroom;";

    private static void mooshroomTexture(ClassNode node) {
        String texture = "Lnet/minecraft/util/ResourceLocation;";
        for (MethodNode method : node.methods) {
            if (!is(method, "getEntityTexture", "func_110775_a", "(" + MOOSHROOM + ")" + texture)) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction.getOpcode() == Opcodes.ARETURN) {
                    // The hook takes the entity first, so it is loaded below the original value.
                    method.instructions.insertBefore(instruction, list(new VarInsnNode(Opcodes.ALOAD, 1), new InsnNode(Opcodes.SWAP),
                            call(MOOSHROOM_HOOKS, "getTexture", "(" + MOOSHROOM + texture + ")" + texture)));
                }
            }
        }
    }

    private static void mooshroomMushroom(ClassNode node) {
        for (MethodNode method : node.methods) {
            if (!("doRenderLayer".equals(method.name) || "func_177141_a".equals(method.name)) || !method.desc.startsWith("(" + MOOSHROOM)) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof FieldInsnNode field && field.getOpcode() == Opcodes.GETSTATIC
                        && "net/minecraft/init/Blocks".equals(field.owner)
                        && ("RED_MUSHROOM".equals(field.name) || "field_150337_Q".equals(field.name))) {
                    method.instructions.insert(field, list(new VarInsnNode(Opcodes.ALOAD, 1),
                            call(MOOSHROOM_HOOKS, "getMushroom", "(Lnet/minecraft/block/BlockBush;" + MOOSHROOM + ")Lnet/minecraft/block/BlockBush;")));
                }
            }
        }
    }

    /** The subtitle box takes the text background opacity of the accessibility options. */
    private static void subtitles(ClassNode node) {
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof LdcInsnNode constant && Integer.valueOf(-872415232).equals(constant.cst)) {
                    method.instructions.insert(constant, call("xy177/farmersfuturedelight/client/FFDClientOptions",
                            "textBackgroundColor", "(I)I"));
                }
            }
        }
    }

    /** Step sounds: layered covers replace the normal step, and wading plays the floor quietly. */
    private static void entity(ClassNode node) {
        String support = "(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/BlockPos;)";
        for (MethodNode method : node.methods) {
            if (is(method, "playStepSound", "func_180429_a", "(Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/Block;)V")) {
                guard(method, list(new VarInsnNode(Opcodes.ALOAD, 0), new VarInsnNode(Opcodes.ALOAD, 1),
                        call(TRAILS, "playLayeredStep", support + "Z")), true);
            } else if (is(method, "move", "func_70091_d", "(Lnet/minecraft/entity/MoverType;DDD)V")) {
                int position = -1;
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (instruction instanceof MethodInsnNode found
                            && ("playStepSound".equals(found.name) || "func_180429_a".equals(found.name))
                            && found.getPrevious() != null && found.getPrevious().getPrevious() instanceof VarInsnNode load) {
                        position = load.var;
                    }
                }
                if (position < 0) continue;
                boolean swimming = false;
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    if (!(instruction instanceof MethodInsnNode found)) continue;
                    if ("getSwimSound".equals(found.name) || "func_184184_Z".equals(found.name)) {
                        swimming = true;
                    } else if (swimming && ("playSound".equals(found.name) || "func_184185_a".equals(found.name))) {
                        // Right after the swim sound of a wading step.
                        method.instructions.insert(found, list(new VarInsnNode(Opcodes.ALOAD, 0),
                                new VarInsnNode(Opcodes.ALOAD, position), call(TRAILS, "playMuffledWadingStep", support + "V")));
                        swimming = false;
                    }
                }
            }
        }
    }
}
