/*
 * Rewrites entity bytecode so that age changes go through static hooks in FFDAgeLock. The feeding
 * transforms replace every no-argument boolean isChild call inside the named feeding method with
 * canGrow. The horse variant then passes the rewritten bytes on to FFDHorseSoundTransformer.
 * transform sends setGrowingAge calls in onLivingUpdate to advanceAge, and puts an early return at
 * the top of ageUp for when isLocked reports true. Each entry point parses the whole class, edits
 * methods matched by either their readable or their SRG name, and writes the class back with
 * recomputed stack and local sizes.
 */
package xy177.farmersfuturedelight.core;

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

public final class FFDAgeLockTransformer {

    private static final String HOOKS = "xy177/farmersfuturedelight/common/entity/FFDAgeLock";

    private FFDAgeLockTransformer() {
    }

    public static byte[] transformHorseFeeding(byte[] bytes) {
        return FFDHorseSoundTransformer.transform(
                transformFeeding(bytes, "handleEating", "func_190678_b"));
    }

    public static byte[] transformAnimalFeeding(byte[] bytes) {
        return transformFeeding(bytes, "processInteract", "func_184645_a");
    }

    /**
     * Methods are matched by name only, so every overload with either name is edited. Calls are
     * matched by name and the ()Z descriptor, without checking their owner class.
     */
    private static byte[] transformFeeding(byte[] bytes, String mcpName, String srgName) {
        ClassNode cls = new ClassNode();
        new ClassReader(bytes).accept(cls, 0);

        for (MethodNode mn : cls.methods) {
            if (!mcpName.equals(mn.name) && !srgName.equals(mn.name)) continue;
            for (AbstractInsnNode insn : mn.instructions.toArray()) {
                if (!(insn instanceof MethodInsnNode)) continue;
                MethodInsnNode m = (MethodInsnNode) insn;
                if (("isChild".equals(m.name) || "func_70631_g_".equals(m.name))
                        && "()Z".equals(m.desc)) {
                    // The receiver already on the stack becomes canGrow's only argument, so the
                    // stack shape stays the same and no other instructions need adjusting.
                    mn.instructions.set(m, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                            "canGrow", "(Lnet/minecraft/entity/EntityAgeable;)Z", false));
                }
            }
        }

        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cls.accept(cw);
        return cw.toByteArray();
    }

    public static byte[] transform(byte[] bytes) {
        ClassNode cls = new ClassNode();
        new ClassReader(bytes).accept(cls, 0);

        for (MethodNode mn : cls.methods) {
            if (("onLivingUpdate".equals(mn.name) || "func_70636_d".equals(mn.name))
                    && "()V".equals(mn.desc)) {
                for (AbstractInsnNode insn : mn.instructions.toArray()) {
                    if (!(insn instanceof MethodInsnNode)) continue;
                    MethodInsnNode m = (MethodInsnNode) insn;
                    if (("setGrowingAge".equals(m.name) || "func_70873_a".equals(m.name))
                            && "(I)V".equals(m.desc)) {
                        // This works the same way with two operands: the receiver and the int
                        // argument stay on the stack and are consumed by the static
                        // advanceAge(EntityAgeable, int).
                        mn.instructions.set(m, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                                "advanceAge", "(Lnet/minecraft/entity/EntityAgeable;I)V", false));
                    }
                }
            }
            if (("ageUp".equals(mn.name) || "func_175501_a".equals(mn.name))
                    && "(IZ)V".equals(mn.desc)) {
                // The prologue loads this and calls isLocked. If that returns 0 it jumps past the
                // RETURN into the original body; otherwise the method returns before any of the
                // body runs.
                InsnList prologue = new InsnList();
                LabelNode passive = new LabelNode();
                prologue.add(new VarInsnNode(Opcodes.ALOAD, 0));
                prologue.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "isLocked",
                        "(Lnet/minecraft/entity/EntityLivingBase;)Z", false));
                prologue.add(new JumpInsnNode(Opcodes.IFEQ, passive));
                prologue.add(new InsnNode(Opcodes.RETURN));
                prologue.add(passive);
                // The jump target needs a stack map frame, and COMPUTE_MAXS does not compute
                // frames, so the frame is added here. F_SAME fits because nothing has been stored
                // since method entry.
                prologue.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
                mn.instructions.insert(prologue);
            }
        }

        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cls.accept(cw);
        return cw.toByteArray();
    }
}
