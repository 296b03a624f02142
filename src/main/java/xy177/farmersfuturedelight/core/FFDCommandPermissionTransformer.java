package xy177.farmersfuturedelight.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Listed beside FFDFunctionPermissionTransformer. The /function command runs its function through
 * a sender wrapper capped at the fixed permission level 2, so a function called from a scheduled
 * or ticking function would lose the level FFDConfig gives them; the cap becomes the configured
 * level.
 */
public final class FFDCommandPermissionTransformer implements IClassTransformer
{
    private static final String WRAPPER = "net/minecraft/command/CommandSenderWrapper";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass)
    {
        if (basicClass == null || !"net.minecraft.command.CommandFunction".equals(transformedName == null ? name : transformedName))
        {
            return basicClass;
        }

        final ClassReader reader = new ClassReader(basicClass);
        final ClassNode node = new ClassNode();
        reader.accept(node, 0);
        for (final MethodNode method : node.methods)
        {
            for (final AbstractInsnNode instruction : method.instructions.toArray())
            {
                // The constant 2 handed to the wrapper's (int) permission level method.
                if (instruction.getOpcode() == Opcodes.ICONST_2 && instruction.getNext() instanceof MethodInsnNode call
                        && WRAPPER.equals(call.owner) && ("(I)L" + WRAPPER + ";").equals(call.desc))
                {
                    // Every such constant in every method of CommandFunction is swapped. The
                    // static int read pushes one int where the constant pushed one, so the stack
                    // depth stays the same.
                    method.instructions.set(instruction, new FieldInsnNode(Opcodes.GETSTATIC,
                            "xy177/farmersfuturedelight/common/FFDConfig", "functionPermissionLevel", "I"));
                }
            }
        }
        // No branch is added, so the frames read with the class stay valid and only the maximum
        // sizes are recomputed.
        final ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }
}
