/*
 * Rewrites two game classes with ASM, the ender pearl entity and the server player, so that they
 * call static methods on FFDEnderPearls. transform reads the class into a tree and picks the patch
 * by its slash-separated internal name. It writes the result back with only max stack and locals
 * recomputed, so every injected branch target carries its own F_SAME frame. method() accepts
 * either of two names per target and throws IllegalStateException when none matches, so one
 * missing target fails the whole transform instead of producing a half-patched class.
 */
package xy177.farmersfuturedelight.core;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

final class FFDEnderPearlTransformer
{
    /**
     * Internal names and descriptors used when matching and building instructions; HOOK is the
     * owner of every injected static call.
     */
    private static final String PEARL = "net/minecraft/entity/item/EntityEnderPearl";
    private static final String PLAYER = "net/minecraft/entity/player/EntityPlayerMP";
    private static final String LIVING = "Lnet/minecraft/entity/EntityLivingBase;";
    private static final String NBT = "Lnet/minecraft/nbt/NBTTagCompound;";
    private static final String HIT = "Lnet/minecraft/util/math/RayTraceResult;";
    private static final String HOOK = "xy177/farmersfuturedelight/common/entity/FFDEnderPearls";

    private FFDEnderPearlTransformer()
    {}

    /**
     * Takes dotted class names, while transform compares the slash-separated internal name read
     * from the class file.
     */
    static boolean handles(String className)
    {
        return "net.minecraft.entity.item.EntityEnderPearl".equals(className)
                || "net.minecraft.entity.player.EntityPlayerMP".equals(className);
    }

    static byte[] transform(byte[] input)
    {
        ClassNode classNode = new ClassNode();
        // Flags 0 keep the existing frames and debug info, which the untouched code still relies
        // on.
        new ClassReader(input).accept(classNode, 0);

        if (PEARL.equals(classNode.name))
        {
            patchPearl(classNode);
        }
        else if (PLAYER.equals(classNode.name))
        {
            patchPlayer(classNode);
        }
        else
        {
            return input;
        }

        // COMPUTE_MAXS recomputes max stack and locals but not frames, which is why the injected
        // jumps add F_SAME frames by hand.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    private static void patchPearl(ClassNode classNode)
    {
        MethodNode onUpdate = method(classNode, "onUpdate", "func_70071_h_", "()V");
        // The name onUpdate resolved to decides which names the added overrides use, because an
        // override only takes effect if its name matches the superclass method at run time.
        boolean development = "onUpdate".equals(onUpdate.name);
        MethodNode onImpact = method(classNode, "onImpact", "func_70184_a", "(Lnet/minecraft/util/math/RayTraceResult;)V");
        MethodNode changeDimension = method(classNode, "changeDimension", "changeDimension", "(ILnet/minecraftforge/common/util/ITeleporter;)Lnet/minecraft/entity/Entity;");

        resolveThrower(onUpdate);
        resolveThrower(onImpact);
        beforeReturns(onUpdate, "afterTick", "(Lnet/minecraft/entity/item/EntityEnderPearl;)V", false);

        patchImpact(onImpact);

        // Iterates over a snapshot array so the insert and set below do not disturb the loop; only
        // the first int GETFIELD named dimension is replaced.
        for (AbstractInsnNode instruction : changeDimension.instructions.toArray())
        {
            if (instruction instanceof FieldInsnNode && instruction.getOpcode() == Opcodes.GETFIELD)
            {
                FieldInsnNode field = (FieldInsnNode) instruction;
                if ("I".equals(field.desc) && ("dimension".equals(field.name) || "field_71093_bK".equals(field.name)))
                {
                    // The object whose field was read is still on the stack; pushing local 1 (the
                    // requested dimension) gives the hook both arguments, and its int result takes
                    // the field value's place.
                    changeDimension.instructions.insertBefore(field, new VarInsnNode(Opcodes.ILOAD, 1));
                    changeDimension.instructions.set(field, hook("throwerDimension", "(Lnet/minecraft/entity/EntityLivingBase;I)I"));
                    break;
                }
            }
        }

        // onRemovedFromWorld and the chunk save method are added with the same name in both cases,
        // unlike setDead.
        addReleaseOverride(classNode, development ? "setDead" : "func_70106_y");
        addReleaseOverride(classNode, "onRemovedFromWorld");
        addChunkSaveOverride(classNode, development ? "writeToNBTOptional" : "func_70039_c");
    }

    /**
     * Patches only the first matching getThrower call: the returned thrower stays on the stack,
     * the pearl is pushed after it, and the hook's return value replaces it for the code that
     * follows.
     */
    private static void resolveThrower(MethodNode method)
    {
        for (AbstractInsnNode instruction : method.instructions.toArray())
        {
            if (instruction instanceof MethodInsnNode)
            {
                MethodInsnNode call = (MethodInsnNode) instruction;
                if (("getThrower".equals(call.name) || "func_85052_h".equals(call.name)) && ("()" + LIVING).equals(call.desc))
                {
                    InsnList replacement = new InsnList();
                    replacement.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    replacement.add(hook("resolveThrower", "(" + LIVING + "Lnet/minecraft/entity/item/EntityEnderPearl;)" + LIVING));
                    method.instructions.insert(call, replacement);
                    return;
                }
            }
        }
    }

    /**
     * Prepends a guard: when crossDimensionImpact returns true the method returns at once,
     * otherwise it jumps to the original code.
     */
    private static void patchImpact(MethodNode method)
    {
        LabelNode vanilla = new LabelNode();
        InsnList beginning = new InsnList();
        beginning.add(new VarInsnNode(Opcodes.ALOAD, 0));
        beginning.add(new VarInsnNode(Opcodes.ALOAD, 1));
        beginning.add(hook("crossDimensionImpact", "(Lnet/minecraft/entity/item/EntityEnderPearl;" + HIT + ")Z"));
        beginning.add(new JumpInsnNode(Opcodes.IFEQ, vanilla));
        beginning.add(new InsnNode(Opcodes.RETURN));
        beginning.add(vanilla);
        // F_SAME is valid here because at method entry the stack is empty and the locals are
        // exactly the parameters.
        beginning.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        method.instructions.insert(beginning);

        for (AbstractInsnNode instruction : method.instructions.toArray())
        {
            if (instruction instanceof MethodInsnNode)
            {
                MethodInsnNode call = (MethodInsnNode) instruction;
                // After the first setPositionAndUpdate call, local slot 2 is passed as the hook's
                // EntityLivingBase argument.
                if (("setPositionAndUpdate".equals(call.name) || "func_70634_a".equals(call.name)) && "(DDD)V".equals(call.desc))
                {
                    InsnList sound = new InsnList();
                    sound.add(new VarInsnNode(Opcodes.ALOAD, 2));
                    sound.add(hook("playTeleportSound", "(" + LIVING + ")V"));
                    method.instructions.insert(call, sound);
                    return;
                }
            }
        }
    }

    /**
     * Builds a void method that calls the superclass version and then release; release is inserted
     * through beforeReturns before the single RETURN.
     */
    private static void addReleaseOverride(ClassNode classNode, String name)
    {
        MethodNode method = new MethodNode(Opcodes.ACC_PUBLIC, name, "()V", null, null);
        method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        method.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, classNode.superName, name, "()V", false));
        method.instructions.add(new InsnNode(Opcodes.RETURN));
        beforeReturns(method, "release", "(Lnet/minecraft/entity/item/EntityEnderPearl;)V", false);
        classNode.methods.add(method);
    }

    /**
     * The generated save method returns false without saving when saveWithOwner returns true;
     * otherwise it passes the compound to the superclass method and returns that result.
     */
    private static void addChunkSaveOverride(ClassNode classNode, String name)
    {
        String descriptor = "(" + NBT + ")Z";
        MethodNode method = new MethodNode(Opcodes.ACC_PUBLIC, name, descriptor, null, null);
        LabelNode vanilla = new LabelNode();
        method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        method.instructions.add(hook("saveWithOwner", "(Lnet/minecraft/entity/item/EntityEnderPearl;)Z"));
        method.instructions.add(new JumpInsnNode(Opcodes.IFEQ, vanilla));
        method.instructions.add(new InsnNode(Opcodes.ICONST_0));
        method.instructions.add(new InsnNode(Opcodes.IRETURN));
        method.instructions.add(vanilla);
        method.instructions.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
        method.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, classNode.superName, name, descriptor, false));
        method.instructions.add(new InsnNode(Opcodes.IRETURN));
        classNode.methods.add(method);
    }

    private static void patchPlayer(ClassNode classNode)
    {
        MethodNode method = method(classNode, "writeEntityToNBT", "func_70014_b", "(" + NBT + ")V");
        // Calls writePlayer with the player and the compound being written before each return.
        beforeReturns(method, "writePlayer", "(Lnet/minecraft/entity/player/EntityPlayerMP;" + NBT + ")V", true);
    }

    /**
     * Only plain void RETURN opcodes are matched, so every exit of a void method is covered. Each
     * exit gets its own hook call with this and, when includeNbt is set, local 1.
     */
    private static void beforeReturns(MethodNode method, String hook, String descriptor, boolean includeNbt)
    {
        for (AbstractInsnNode instruction : method.instructions.toArray())
        {
            if (instruction.getOpcode() == Opcodes.RETURN)
            {
                InsnList instructions = new InsnList();
                instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
                if (includeNbt)
                {
                    instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
                }
                instructions.add(hook(hook, descriptor));
                method.instructions.insertBefore(instruction, instructions);
            }
        }
    }

    private static MethodNode method(ClassNode classNode, String development, String production, String descriptor)
    {
        for (MethodNode method : classNode.methods)
        {
            // Both the descriptor and one of the two names must match; the first such method in
            // declaration order is returned.
            if (method.desc.equals(descriptor) && (development.equals(method.name) || production.equals(method.name)))
            {
                return method;
            }
        }
        throw new IllegalStateException("Missing method " + classNode.name + "." + development + descriptor);
    }

    private static MethodInsnNode hook(String name, String descriptor)
    {
        return new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, name, descriptor, false);
    }
}
