/*
 * Patches an entity class so that its talk interval, sound volume and ambient, hurt and death
 * sounds pass through static hooks in FFDOcelotSounds. Each matching getter, under its readable or
 * srg name, gets ALOAD 0 and a hook call before every return. The hook receives the original value
 * plus the entity, and its result is what the getter returns. If the class declares no
 * talk-interval method, one is added that calls the superclass version and passes its value
 * through the same hook.
 */
package xy177.farmersfuturedelight.core;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class FFDOcelotSoundTransformer {
    private static final String HOOKS = "xy177/farmersfuturedelight/common/entity/FFDOcelotSounds";
    private static final String OCELOT = "Lnet/minecraft/entity/passive/EntityOcelot;";

    private FFDOcelotSoundTransformer() {
    }

    public static byte[] transform(byte[] code) {
        ClassNode node = new ClassNode();
        new ClassReader(code).accept(node, 0);
        boolean mapped = false;
        boolean hasInterval = false;
        for (MethodNode method : node.methods) {
            // Whether the srg-named ambient getter exists decides which name the added interval
            // method uses.
            if ("func_184639_G".equals(method.name)) mapped = true;
            if (("getTalkInterval".equals(method.name) || "func_70627_aG".equals(method.name)) && "()I".equals(method.desc)) {
                hasInterval = true;
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    // Every IRETURN is hooked, so each return path of the method is wrapped.
                    if (instruction.getOpcode() == Opcodes.IRETURN) {
                        InsnList hook = new InsnList();
                        hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "interval", "(ILnet/minecraft/entity/passive/EntityOcelot;)I", false));
                        method.instructions.insertBefore(instruction, hook);
                    }
                }
            }
            // 0 = ambient, 1 = hurt, 2 = death, -1 = not a sound getter
            int type = "getAmbientSound".equals(method.name) || "func_184639_G".equals(method.name) ? 0
                : "getHurtSound".equals(method.name) || "func_184601_bQ".equals(method.name) ? 1
                : "getDeathSound".equals(method.name) || "func_184615_bR".equals(method.name) ? 2 : -1;
            boolean volume = "getSoundVolume".equals(method.name) || "func_70599_aP".equals(method.name);
            if (type < 0 && !volume) continue;
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                // Volume getters return a float and sound getters an object, so the return opcode
                // searched for depends on the kind.
                if (instruction.getOpcode() == (volume ? Opcodes.FRETURN : Opcodes.ARETURN)) {
                    InsnList hook = new InsnList();
                    hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    if (volume) {
                        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "volume", "(FLnet/minecraft/entity/passive/EntityOcelot;)F", false));
                    } else {
                        // ICONST_0 + type yields ICONST_0, ICONST_1 or ICONST_2, pushing the sound
                        // kind as the hook's third argument.
                        hook.add(new InsnNode(Opcodes.ICONST_0 + type));
                        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "sound",
                            "(Lnet/minecraft/util/SoundEvent;Lnet/minecraft/entity/passive/EntityOcelot;I)Lnet/minecraft/util/SoundEvent;", false));
                    }
                    method.instructions.insertBefore(instruction, hook);
                }
            }
        }

        // add an overriding talk interval that delegates to super when the class has none
        String name = mapped ? "func_70627_aG" : "getTalkInterval";
        MethodNode interval = new MethodNode(Opcodes.ACC_PUBLIC, name, "()I", null, null);
        interval.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        // INVOKESPECIAL on superName calls the parent implementation directly, so the new override
        // does not call itself.
        interval.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, node.superName, name, "()I", false));
        interval.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        interval.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "interval", "(ILnet/minecraft/entity/passive/EntityOcelot;)I", false));
        interval.instructions.add(new InsnNode(Opcodes.IRETURN));
        // The method is always built but only added when no interval getter was found, so an
        // existing one is hooked in place rather than duplicated.
        if (!hasInterval) node.methods.add(interval);
        // COMPUTE_MAXS sizes stack and locals for the inserted operands and for the new method,
        // which was created without them.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }
}
