/*
 * Rewrites horse entity bytecode with ASM so that sound choices and armor changes go through
 * static methods of FFDHorseSounds. transformArmor finds the local holding the armor type inside
 * the inventory-changed callback and passes it, with the horse, to armorChanged before the method
 * returns. transform adds a guard to the ambient-sound getter, wraps the eating and angry sounds,
 * and appends a playSound override that adapts the sound and its volume before calling the
 * superclass. Both take raw class bytes and return new bytes; transform returns its input
 * unchanged when the class already declares that override.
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

public final class FFDHorseSoundTransformer {

    private FFDHorseSoundTransformer() {
    }

    public static byte[] transformArmor(byte[] original) {
        ClassNode classNode = new ClassNode();
        new ClassReader(original).accept(classNode, 0);
        for (MethodNode method : classNode.methods) {
            // Matches either the readable name or the func_ name, but only with a single
            // IInventory parameter and a void return.
            if (("onInventoryChanged".equals(method.name) || "func_76316_a".equals(method.name)) && "(Lnet/minecraft/inventory/IInventory;)V".equals(method.desc)) {
                // The getter follows the naming of the enclosing method: a func_76316_a method is
                // searched for func_184783_dl calls, and any other match for getHorseArmorType
                // calls.
                String getterName = "func_76316_a".equals(method.name) ? "func_184783_dl" : "getHorseArmorType";
                // Local slot holding the armor type read before the inventory update
                int armorVariable = -1;
                AbstractInsnNode[] instructions = method.instructions.toArray();
                for (int index = 0; index < instructions.length; index++) {
                    AbstractInsnNode instruction = instructions[index];
                    if (instruction instanceof MethodInsnNode) {
                        MethodInsnNode call = (MethodInsnNode) instruction;
                        AbstractInsnNode next = instruction.getNext();
                        // Only a getter call whose result is stored straight into a local by
                        // ASTORE counts; the first such pair wins and the scan stops.
                        if (getterName.equals(call.name) && next instanceof VarInsnNode && next.getOpcode() == Opcodes.ASTORE) {
                            armorVariable = ((VarInsnNode) next).var;
                            break;
                        }
                    }
                }
                // Without that stored local there is no armor value to pass, so the method is left
                // unchanged.
                if (armorVariable < 0) continue;
                for (AbstractInsnNode instruction : method.instructions.toArray()) {
                    // Each RETURN gets its own call, so the hook runs on every normal exit path;
                    // the void call consumes the pushed horse and armor, leaving the stack as it
                    // was.
                    if (instruction.getOpcode() == Opcodes.RETURN) {
                        InsnList insert = new InsnList();
                        insert.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        insert.add(new VarInsnNode(Opcodes.ALOAD, armorVariable));
                        insert.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "xy177/farmersfuturedelight/common/entity/FFDHorseSounds", "armorChanged", "(Lnet/minecraft/entity/passive/EntityHorse;Lnet/minecraft/entity/passive/HorseArmorType;)V", false));
                        method.instructions.insertBefore(instruction, insert);
                    }
                }
            }
        }
        // COMPUTE_MAXS recomputes stack and local sizes but not frames, which works here because
        // the inserted calls add no branches.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    public static byte[] transform(byte[] original) {
        ClassNode classNode = new ClassNode();
        new ClassReader(original).accept(classNode, 0);
        boolean obfuscated = false;
        String shim = "(Lnet/minecraft/util/SoundEvent;FF)V";
        for (MethodNode method : classNode.methods) {
            // When the override already exists, the original bytes are returned and edits made to
            // earlier methods in this loop are dropped, so a second pass never adds a duplicate
            // method.
            if (("playSound".equals(method.name) || "func_184185_a".equals(method.name)) && shim.equals(method.desc)) return original;
            // A method named func_70636_d marks the class as using func_ names, which later
            // decides the name given to the added override.
            if ("func_70636_d".equals(method.name)) obfuscated = true;
            if (("getAmbientSound".equals(method.name) || "func_184639_G".equals(method.name)) && "()Lnet/minecraft/util/SoundEvent;".equals(method.desc)) {
                // The guard goes at the very start: when skipLegacyAmbientAnimation returns true
                // the getter returns null, otherwise it jumps to the vanilla label and runs the
                // old body.
                LabelNode vanilla = new LabelNode();
                InsnList guard = new InsnList();
                guard.add(new VarInsnNode(Opcodes.ALOAD, 0));
                guard.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "xy177/farmersfuturedelight/common/entity/FFDHorseSounds", "skipLegacyAmbientAnimation", "(Lnet/minecraft/entity/passive/AbstractHorse;)Z", false));
                guard.add(new JumpInsnNode(Opcodes.IFEQ, vanilla));
                guard.add(new InsnNode(Opcodes.ACONST_NULL));
                guard.add(new InsnNode(Opcodes.ARETURN));
                guard.add(vanilla);
                // The jump target needs a stack map frame; F_SAME fits because at that point the
                // locals match the method entry and the stack is empty, matching the compressed
                // frames the class was read with.
                guard.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
                method.instructions.insert(guard);
            }
            for (AbstractInsnNode instruction : method.instructions.toArray()) {
                if (instruction instanceof FieldInsnNode) {
                    FieldInsnNode field = (FieldInsnNode) instruction;
                    // Every GETSTATIC of the eating sound, in any method of the class, is followed
                    // by adapt(sound, this), which replaces the sound on the stack with adapt's
                    // result.
                    if (field.getOpcode() == Opcodes.GETSTATIC && "net/minecraft/init/SoundEvents".equals(field.owner) && ("ENTITY_HORSE_EAT".equals(field.name) || "field_187711_cp".equals(field.name))) {
                        InsnList adapt = new InsnList();
                        adapt.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        adapt.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "xy177/farmersfuturedelight/common/entity/FFDHorseSounds", "adapt", "(Lnet/minecraft/util/SoundEvent;Lnet/minecraft/entity/passive/AbstractHorse;)Lnet/minecraft/util/SoundEvent;", false));
                        method.instructions.insert(field, adapt);
                    }
                }
                // In the angry-sound getter each ARETURN first passes the returned sound and the
                // horse to angry, so whichever branch chose the sound, angry's result is what is
                // returned.
                if (("getAngrySound".equals(method.name) || "func_184785_dv".equals(method.name)) && instruction.getOpcode() == Opcodes.ARETURN) {
                    InsnList angry = new InsnList();
                    angry.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    angry.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "xy177/farmersfuturedelight/common/entity/FFDHorseSounds", "angry", "(Lnet/minecraft/util/SoundEvent;Lnet/minecraft/entity/passive/AbstractHorse;)Lnet/minecraft/util/SoundEvent;", false));
                    method.instructions.insertBefore(instruction, angry);
                }
            }
        }
        // Override playSound to route sound and volume through FFDHorseSounds before calling super
        String name = obfuscated ? "func_184185_a" : "playSound";
        // Stack trace of the body gives COMPUTE_MAXS a max stack of 5 and max locals of 4: this,
        // the sound and the two floats.
        MethodNode shimNode = new MethodNode(Opcodes.ACC_PUBLIC, name, shim, null, null);
        shimNode.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        shimNode.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
        // Stack is now this, sound, this; adapt pops the last two and leaves this and the adapted
        // sound.
        shimNode.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        shimNode.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "xy177/farmersfuturedelight/common/entity/FFDHorseSounds", "adapt", "(Lnet/minecraft/util/SoundEvent;Lnet/minecraft/entity/passive/AbstractHorse;)Lnet/minecraft/util/SoundEvent;", false));
        shimNode.instructions.add(new VarInsnNode(Opcodes.FLOAD, 2));
        // volume receives the volume from slot 2, the original unadapted sound from slot 1 and the
        // horse, and leaves this, adapted sound and new volume, after which the pitch from slot 3
        // is pushed.
        shimNode.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
        shimNode.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        shimNode.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "xy177/farmersfuturedelight/common/entity/FFDHorseSounds", "volume", "(FLnet/minecraft/util/SoundEvent;Lnet/minecraft/entity/passive/AbstractHorse;)F", false));
        shimNode.instructions.add(new VarInsnNode(Opcodes.FLOAD, 3));
        // INVOKESPECIAL on the superclass's method of the same name and descriptor calls the
        // parent implementation directly, so the override cannot recurse into itself.
        shimNode.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, classNode.superName, name, shim, false));
        shimNode.instructions.add(new InsnNode(Opcodes.RETURN));
        classNode.methods.add(shimNode);

        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        return writer.toByteArray();
    }
}
