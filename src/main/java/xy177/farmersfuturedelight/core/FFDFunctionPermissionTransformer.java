/*
 * A launchwrapper class transformer that targets only FunctionManager$1. In that class it replaces
 * the body of each method with descriptor (int, String) -> boolean and either of two names. The
 * new body passes the int argument to FFDConfig.canScheduledFunctionUseCommand and returns its
 * result, so that config method alone decides scheduled-function command permission. Other
 * classes, and the target when nothing matched, pass through unchanged, the latter with a logged
 * warning.
 */
package xy177.farmersfuturedelight.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class FFDFunctionPermissionTransformer implements IClassTransformer
{
    private static final Logger LOGGER = LogManager.getLogger("FFD Function Permission Core");
    private static final String TARGET_CLASS = "net.minecraft.advancements.FunctionManager$1";
    private static final String CONFIG_CLASS = "xy177/farmersfuturedelight/common/FFDConfig";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass)
    {
        if (basicClass == null)
        {
            return null;
        }

        // Falls back to the raw name when no transformed name is supplied.
        final String className = transformedName == null ? name : transformedName;
        if (!TARGET_CLASS.equals(className))
        {
            return basicClass;
        }

        final ClassReader reader = new ClassReader(basicClass);
        final ClassNode node = new ClassNode();
        reader.accept(node, 0);

        boolean patched = false;
        for (final MethodNode method : node.methods)
        {
            if (!"(ILjava/lang/String;)Z".equals(method.desc)
                    || (!"canUseCommand".equals(method.name) && !"func_70003_b".equals(method.name)))
            {
                continue;
            }

            final InsnList replacement = new InsnList();
            replacement.add(new VarInsnNode(Opcodes.ILOAD, 1));
            replacement.add(new MethodInsnNode(Opcodes.INVOKESTATIC, CONFIG_CLASS,
                    "canScheduledFunctionUseCommand", "(I)Z", false));
            replacement.add(new InsnNode(Opcodes.IRETURN));

            // The old code, handlers and local variable table are dropped together, since they
            // refer to labels that no longer exist.
            method.instructions.clear();
            method.instructions.add(replacement);
            method.tryCatchBlocks.clear();
            method.localVariables = null;
            // Zeroed sizes are recomputed by COMPUTE_MAXS; the new body has no branches, so it
            // needs no stack map frames.
            method.maxStack = 0;
            method.maxLocals = 0;
            patched = true;
        }

        if (!patched)
        {
            LOGGER.warn("Could not find FunctionManager function permission method in {}", className);
            return basicClass;
        }

        // Passing the reader lets ASM reuse the original constant pool.
        final ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        return writer.toByteArray();
    }
}
