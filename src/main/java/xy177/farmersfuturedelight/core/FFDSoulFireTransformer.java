/*
 * Rewrites four vanilla classes at load time so they call into the soul fire hooks. In the fire
 * block it makes isCollidable return true, adds an early-exit check at the start of its placement,
 * added, neighbor and tick methods, and adds bounding box and ray trace overrides. Skull code gets
 * the wither base predicate wrapped, world block setting and fire extinguishing get entry hooks,
 * and entity fire damage calls get their amount filtered. Every injected call targets a static
 * method in HOOK, so the descriptors here must match those methods exactly.
 */
package xy177.farmersfuturedelight.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class FFDSoulFireTransformer implements IClassTransformer
{
    private static final String HOOK = "xy177/farmersfuturedelight/core/FFDSoulFireHooks";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes)
    {
        // Only the transformed name is checked; any other class, or null bytes, passes through
        // unchanged.
        if(bytes == null || !(
                "net.minecraft.block.BlockFire".equals(transformedName)
                || "net.minecraft.block.BlockSkull".equals(transformedName)
                || "net.minecraft.world.World".equals(transformedName)
                || "net.minecraft.entity.Entity".equals(transformedName)))
        {
            return bytes;
        }

        ClassReader reader = new ClassReader(bytes);
        ClassNode node = new ClassNode();
        reader.accept(node, 0);
        // changed records whether any edit was made, so untouched classes keep their original
        // bytes.
        boolean changed = false;
        // SRG names in the class mean the added methods must use SRG names too
        boolean mapped = node.methods.stream().anyMatch(candidate -> candidate.name.startsWith("func_"));

        for(MethodNode method : node.methods)
        {
            if("net.minecraft.block.BlockFire".equals(transformedName))
            {
                if("isCollidable".equals(method.name) || "func_149703_v".equals(method.name))
                {
                    // The whole body is thrown away. Clearing the try-catch blocks and local
                    // variable entries leaves none of them pointing at labels that no longer
                    // exist, and the new body just returns 1, that is, true.
                    method.instructions.clear();
                    method.tryCatchBlocks.clear();
                    if(method.localVariables != null)
                    {
                        method.localVariables.clear();
                    }
                    method.instructions.add(new InsnNode(Opcodes.ICONST_1));
                    method.instructions.add(new InsnNode(Opcodes.IRETURN));
                    changed = true;
                    continue;
                }

                boolean placement = "canPlaceBlockAt".equals(method.name) || "func_176196_c".equals(method.name);
                boolean added = "onBlockAdded".equals(method.name) || "func_176213_c".equals(method.name);
                boolean neighbor = "neighborChanged".equals(method.name) || "func_189540_a".equals(method.name);
                boolean tick = "updateTick".equals(method.name) || "func_180650_b".equals(method.name);
                if(placement || added || neighbor || tick)
                {
                    // The argument slots differ for neighborChanged, where the world and position
                    // sit one slot later than in the other three methods.
                    int world = neighbor ? 2 : 1;
                    int position = neighbor ? 3 : 2;
                    LabelNode original = new LabelNode();
                    InsnList entry = new InsnList();
                    entry.add(new VarInsnNode(Opcodes.ALOAD, world));
                    entry.add(new VarInsnNode(Opcodes.ALOAD, position));
                    // canPlaceBlockAt asks canPlaceFire and, when it is true, returns true at
                    // once; the other three ask convertFire and return with no value when it
                    // succeeds. A false result jumps to the label in front of the untouched
                    // original code.
                    entry.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, placement ? "canPlaceFire" : "convertFire", "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)Z", false));
                    entry.add(new JumpInsnNode(Opcodes.IFEQ, original));
                    if(placement)
                    {
                        entry.add(new InsnNode(Opcodes.ICONST_1));
                    }
                    entry.add(new InsnNode(placement ? Opcodes.IRETURN : Opcodes.RETURN));
                    entry.add(original);
                    // The F_SAME frame is required at this branch target because the writer does
                    // not compute frames; it is correct because the injected code adds no locals
                    // and leaves the stack empty.
                    entry.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
                    // insert with no anchor puts the sequence at the very start of the method.
                    method.instructions.insert(entry);
                    changed = true;
                }
            }
            else if("net.minecraft.block.BlockSkull".equals(transformedName))
            {
                for(AbstractInsnNode instruction : method.instructions.toArray())
                {
                    if(instruction instanceof MethodInsnNode)
                    {
                        MethodInsnNode call = (MethodInsnNode) instruction;
                        if("net/minecraft/block/state/pattern/BlockStateMatcher".equals(call.owner)
                                && ("forBlock".equals(call.name) || "func_177638_a".equals(call.name)))
                        {
                            // The hook is placed right after each matching call, so it receives
                            // the predicate that call returns and leaves its wrapped version on
                            // the stack instead.
                            method.instructions.insert(call, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "witherBase", "(Lcom/google/common/base/Predicate;)Lcom/google/common/base/Predicate;", false));
                            changed = true;
                        }
                    }
                }
            }
            else if("net.minecraft.world.World".equals(transformedName)
                    && ("setBlockState".equals(method.name) || "func_180501_a".equals(method.name))
                    && "(Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/state/IBlockState;I)Z".equals(method.desc))
            {
                InsnList entry = new InsnList();
                entry.add(new VarInsnNode(Opcodes.ALOAD, 0));
                entry.add(new VarInsnNode(Opcodes.ALOAD, 1));
                entry.add(new VarInsnNode(Opcodes.ALOAD, 2));
                entry.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "placementState", "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/state/IBlockState;)Lnet/minecraft/block/state/IBlockState;", false));
                // Argument slot 2, the new state, is overwritten before the original body runs, so
                // every later use in the method sees the possibly swapped state.
                entry.add(new VarInsnNode(Opcodes.ASTORE, 2));
                method.instructions.insert(entry);
                changed = true;
            }
            else if("net.minecraft.world.World".equals(transformedName)
                    && ("extinguishFire".equals(method.name) || "func_175719_a".equals(method.name)))
            {
                LabelNode original = new LabelNode();
                InsnList entry = new InsnList();
                // Slots 0 to 3 hold this and the three arguments, in the order the hook's
                // descriptor expects.
                for(int local = 0; local <= 3; local++)
                {
                    entry.add(new VarInsnNode(Opcodes.ALOAD, local));
                }
                entry.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "extinguishFire", "(Lnet/minecraft/world/World;Lnet/minecraft/entity/player/EntityPlayer;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/EnumFacing;)Z", false));
                // A true result returns true at once; false falls through to the vanilla body.
                entry.add(new JumpInsnNode(Opcodes.IFEQ, original));
                entry.add(new InsnNode(Opcodes.ICONST_1));
                entry.add(new InsnNode(Opcodes.IRETURN));
                entry.add(original);
                entry.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
                method.instructions.insert(entry);
                changed = true;
            }
            else if("net.minecraft.entity.Entity".equals(transformedName))
            {
                for(AbstractInsnNode instruction : method.instructions.toArray())
                {
                    if(instruction instanceof MethodInsnNode)
                    {
                        MethodInsnNode call = (MethodInsnNode) instruction;
                        if(("dealFireDamage".equals(call.name) || "func_70081_e".equals(call.name)) && "(I)V".equals(call.desc))
                        {
                            InsnList damage = new InsnList();
                            damage.add(new VarInsnNode(Opcodes.ALOAD, 0));
                            // Inserted before each call, these take the int argument already on
                            // the stack plus this, and leave the filtered int in its place; the
                            // call's receiver below stays where it is.
                            damage.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "fireDamage", "(ILnet/minecraft/entity/Entity;)I", false));
                            method.instructions.insertBefore(call, damage);
                            changed = true;
                        }
                    }
                }
            }
        }

        if("net.minecraft.block.BlockFire".equals(transformedName))
        {
            // The added methods use the same naming scheme as the class itself, chosen by mapped.
            addShapeMethod(node, mapped ? "func_185496_a" : "getBoundingBox", "fireBounds",
                    "(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/util/math/AxisAlignedBB;", 3);
            addShapeMethod(node, mapped ? "func_180636_a" : "collisionRayTrace", "fireRayTrace",
                    "(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/math/Vec3d;Lnet/minecraft/util/math/Vec3d;)Lnet/minecraft/util/math/RayTraceResult;", 5);
            // changed is set here without a condition, so the fire class is always re-encoded,
            // even when both overrides already existed.
            changed = true;
        }

        if(!changed)
        {
            return bytes;
        }
        // COMPUTE_MAXS recomputes stack and local sizes for the enlarged methods; frames come only
        // from the FrameNodes inserted above.
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }

    // Adds an override that forwards its arguments to the static hook, unless the class already has one
    private static void addShapeMethod(ClassNode node, String name, String hook, String descriptor, int arguments)
    {
        // An override is skipped only when a method with exactly this name and descriptor already
        // exists.
        if(node.methods.stream().anyMatch(existing -> existing.name.equals(name) && existing.desc.equals(descriptor)))
        {
            return;
        }
        MethodNode method = new MethodNode(Opcodes.ACC_PUBLIC, name, descriptor, null, null);
        // Every argument is loaded with ALOAD, so the descriptor's parameters must all be
        // references, as both callers' are; this itself is not passed on.
        for(int argument = 1; argument <= arguments; argument++)
        {
            method.instructions.add(new VarInsnNode(Opcodes.ALOAD, argument));
        }
        // The static hook can use the instance method's descriptor because the receiver is
        // dropped; ARETURN hands back its object result.
        method.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, hook, descriptor, false));
        method.instructions.add(new InsnNode(Opcodes.ARETURN));
        node.methods.add(method);
    }
}
