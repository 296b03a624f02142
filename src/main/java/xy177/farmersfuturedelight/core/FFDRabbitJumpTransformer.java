/*
 * Rewrites the rabbit entity class as it loads so that the jump-duration value of 10, stored in
 * the jump-start and status-update methods, goes through a static hook that gives plain rabbits
 * 15. transform finds each matching store and splices in a call to jumpDuration. The rewritten
 * class then calls back into jumpDuration at run time, so that method's owner, name and descriptor
 * must stay as the spliced call expects.
 */
package xy177.farmersfuturedelight.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class FFDRabbitJumpTransformer implements IClassTransformer
{
    private static final Logger LOGGER = LogManager.getLogger("FFD Rabbit Jump Core");
    private static final String TARGET_CLASS = "net.minecraft.entity.passive.EntityRabbit";
    private static final String HOOK_CLASS = "xy177/farmersfuturedelight/core/FFDRabbitJumpTransformer";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        if(basicClass == null)
        {
            return null;
        }

        // Falls back to the raw name when no transformed name is given; any other class comes back
        // unchanged.
        String lookup = transformedName == null ? name : transformedName;
        if(!TARGET_CLASS.equals(lookup))
        {
            return basicClass;
        }

        ClassReader reader = new ClassReader(basicClass);
        ClassNode node = new ClassNode();
        reader.accept(node, 0);

        int patched = 0;
        for(MethodNode method : node.methods)
        {
            // Both the readable and the SRG names are accepted, so the match works whether or not
            // the class has been remapped; the descriptor keeps other overloads out.
            boolean jumpMethod = ("()V".equals(method.desc) && ("startJumping".equals(method.name) || "func_184770_cZ".equals(method.name)))
                    || ("(B)V".equals(method.desc) && ("handleStatusUpdate".equals(method.name) || "func_70103_a".equals(method.name)));
            if(!jumpMethod)
            {
                continue;
            }

            // toArray gives a snapshot, so inserting and removing nodes in the live list below
            // does not disturb the walk.
            for(AbstractInsnNode instruction : method.instructions.toArray())
            {
                if(!(instruction instanceof FieldInsnNode) || instruction.getOpcode() != Opcodes.PUTFIELD)
                {
                    continue;
                }
                FieldInsnNode field = (FieldInsnNode) instruction;
                if(!node.name.equals(field.owner)
                        || !"I".equals(field.desc)
                        || !("jumpDuration".equals(field.name) || "field_175535_bn".equals(field.name)))
                {
                    continue;
                }

                // Only the vanilla "jumpDuration = 10" store is replaced
                AbstractInsnNode value = instruction.getPrevious();
                if(!(value instanceof IntInsnNode) || value.getOpcode() != Opcodes.BIPUSH || ((IntInsnNode) value).operand != 10)
                {
                    continue;
                }

                // The new sequence leaves one int on the stack, just as BIPUSH 10 did, so the
                // object reference beneath it and the PUTFIELD stay untouched; for example, this
                // and 10 go into jumpDuration and its result is stored.
                InsnList replacement = new InsnList();
                replacement.add(new VarInsnNode(Opcodes.ALOAD, 0));
                replacement.add(new IntInsnNode(Opcodes.BIPUSH, 10));
                replacement.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_CLASS, "jumpDuration", "(Ljava/lang/Object;I)I", false));
                method.instructions.insertBefore(value, replacement);
                method.instructions.remove(value);
                patched++;
            }
        }

        // With no match, the original bytes are returned rather than a re-encoded copy.
        if(patched == 0)
        {
            LOGGER.warn("Could not find vanilla rabbit jump duration assignments");
            return basicClass;
        }

        // COMPUTE_MAXS recomputes the stack size, which grows by two during the call; frames are
        // not recomputed, which holds because no branch is added.
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        node.accept(writer);
        LOGGER.info("Updated {} rabbit jump duration assignments", patched);
        return writer.toByteArray();
    }

    // Subclasses of the rabbit keep their original duration
    public static int jumpDuration(Object rabbit, int original)
    {
        // rabbit is whatever was in local 0. An exact runtime class name match is required rather
        // than a type check, so for example a plain rabbit gives 15 while any subclass gets back
        // the 10 it passed.
        return TARGET_CLASS.equals(rabbit.getClass().getName()) ? 15 : original;
    }
}
