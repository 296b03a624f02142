/*
 * Checks that the command permission transformer rewrites only the function command's fixed
 * permission level. A small class is built whose static run method calls func_194000_a on a sender
 * wrapper with the constant 2. That class is fed to the transformer under two class names. The
 * patched method is then reduced to a list of opcodes and field references to compare. For
 * CommandFunction the constant is expected to become a config field read; for any other class the
 * bytes must come back unchanged.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;

public class FFDCommandPermissionTransformerTest {
    private static final String WRAPPER = "net/minecraft/command/CommandSenderWrapper";

    /** A class whose one method caps a sender wrapper at level 2, as the /function command does. */
    private static byte[] capsAtLevelTwo(String name) {
        // COMPUTE_MAXS works out the real sizes, so visitMaxs(0, 0) below is enough. No
        // constructor is written, so run is the class's only method and code() can take
        // methods.get(0).
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        MethodVisitor code = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "run", "(L" + WRAPPER + ";)L" + WRAPPER + ";", null, null);
        code.visitCode();
        code.visitVarInsn(Opcodes.ALOAD, 0);
        // This pushed constant 2 is the level the transformer is expected to replace with a config
        // read.
        code.visitInsn(Opcodes.ICONST_2);
        code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, WRAPPER, "func_194000_a", "(I)L" + WRAPPER + ";", false);
        code.visitInsn(Opcodes.ARETURN);
        code.visitMaxs(0, 0);
        code.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static List<String> code(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        List<String> code = new ArrayList<>();
        for (AbstractInsnNode instruction : node.methods.get(0).instructions.toArray()) {
            // Field instructions print as owner.name and every other instruction as its opcode
            // number, so ALOAD, INVOKEVIRTUAL and ARETURN show as 25, 182 and 176.
            code.add(instruction instanceof FieldInsnNode field ? field.owner + "." + field.name : String.valueOf(instruction.getOpcode()));
        }
        return code;
    }

    @Test
    public void functionCommandTakesTheConfiguredPermissionLevel() {
        byte[] command = capsAtLevelTwo("net/minecraft/command/CommandFunction");
        byte[] patched = new FFDCommandPermissionTransformer().transform("bg", "net.minecraft.command.CommandFunction", command);
        // Expected: ALOAD, then a GETSTATIC of functionPermissionLevel where ICONST_2 stood, then
        // the call and the return unchanged.
        assertEquals(List.of("25", "xy177/farmersfuturedelight/common/FFDConfig.functionPermissionLevel", "182", "176"), code(patched));

        byte[] other = capsAtLevelTwo("net/minecraft/command/CommandExecuteAt");
        // A class under another name must come back with identical bytes.
        assertArrayEquals(other, new FFDCommandPermissionTransformer().transform("r", "net.minecraft.command.CommandExecuteAt", other));
    }
}
