/*
 * Injects calls to FFDMansionAllayHooks into woodland mansion generation. In the mansion template
 * class, the method taking a marker string, position, world, random and bounding box calls
 * onDataMarker at its start with its first four arguments. In StructureComponentTemplate, the
 * placement method taking world, random and bounding box calls onTemplatePlaced just before its
 * first literal return true, passing the component, world, bounding box and the component's
 * template, position and settings fields. Each patch first checks that the hook call is absent,
 * and a class that is not patched is returned byte for byte.
 */
package xy177.farmersfuturedelight.core;

import java.util.Arrays;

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
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class FFDMansionAllayTransformer implements IClassTransformer {
    /**
     * Class names are compared against transformedName, the dotted readable form.
     */
    private static final String TARGET_CLASS = "net.minecraft.world.gen.structure.WoodlandMansionPieces$MansionTemplate";
    private static final String TEMPLATE_CLASS = "net.minecraft.world.gen.structure.StructureComponentTemplate";
    private static final String TARGET_METHOD_DESCRIPTOR =
            "(Ljava/lang/String;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/world/World;"
                    + "Ljava/util/Random;Lnet/minecraft/world/gen/structure/StructureBoundingBox;)V";
    private static final String HOOK_OWNER = "xy177/farmersfuturedelight/common/worldgen/FFDMansionAllayHooks";
    private static final String HOOK_NAME = "onDataMarker";
    private static final String HOOK_DESCRIPTOR =
            "(Ljava/lang/String;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/world/World;Ljava/util/Random;)V";

    private static final String PLACE_DESCRIPTOR =
            "(Lnet/minecraft/world/World;Ljava/util/Random;Lnet/minecraft/world/gen/structure/StructureBoundingBox;)Z";
    private static final String PLACE_HOOK = "onTemplatePlaced";
    private static final String TEMPLATE_TYPE = "Lnet/minecraft/world/gen/structure/template/Template;";
    private static final String POSITION_TYPE = "Lnet/minecraft/util/math/BlockPos;";
    private static final String SETTINGS_TYPE = "Lnet/minecraft/world/gen/structure/template/PlacementSettings;";
    private static final String PLACE_HOOK_DESCRIPTOR =
            "(Lnet/minecraft/world/gen/structure/StructureComponentTemplate;Lnet/minecraft/world/World;"
                    + "Lnet/minecraft/world/gen/structure/StructureBoundingBox;"
                    + "Lnet/minecraft/world/gen/structure/template/Template;"
                    + "Lnet/minecraft/util/math/BlockPos;"
                    + "Lnet/minecraft/world/gen/structure/template/PlacementSettings;)V";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // Null bytes and every other class pass through untouched.
        if (basicClass == null || (!TARGET_CLASS.equals(transformedName)
                && !TEMPLATE_CLASS.equals(transformedName))) {
            return basicClass;
        }

        ClassNode classNode = new ClassNode();
        // EXPAND_FRAMES gives every FrameNode a full local list, which patchPlacement rewrites
        // below.
        new ClassReader(basicClass).accept(classNode, ClassReader.EXPAND_FRAMES);
        boolean patched = TEMPLATE_CLASS.equals(transformedName)
                ? patchPlacement(classNode) : patchMarker(classNode);
        // Returning the input when nothing changed skips reserializing, including for classes that
        // already carry the hook.
        if (!patched) return basicClass;

        ClassWriter classWriter = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(classWriter);
        return classWriter.toByteArray();
    }

    /**
     * Matches by descriptor only; the first method with that descriptor decides the outcome and
     * later matches are ignored.
     */
    private static boolean patchMarker(ClassNode classNode) {
        for (MethodNode method : classNode.methods) {
            if (!TARGET_METHOD_DESCRIPTOR.equals(method.desc)) continue;

            if (hasHook(method, HOOK_NAME)) return false;
            InsnList instructions = new InsnList();
            // Slots 1 to 4 are the string, position, world and random arguments of the instance
            // method; the bounding box in slot 5 is not passed. The call leaves nothing on the
            // stack and has no branches, so placing it first needs no frame change.
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 2));
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 3));
            instructions.add(new VarInsnNode(Opcodes.ALOAD, 4));
            instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER,
                    HOOK_NAME, HOOK_DESCRIPTOR, false));
            method.instructions.insert(instructions);
            return true;
        }
        return false;
    }

    private static boolean patchPlacement(ClassNode classNode) {
        FieldNode templateField = fieldOfType(classNode, TEMPLATE_TYPE);
        FieldNode positionField = fieldOfType(classNode, POSITION_TYPE);
        FieldNode settingsField = fieldOfType(classNode, SETTINGS_TYPE);
        // All three fields must exist; the first non-static field of each type is taken.
        if (templateField == null || positionField == null || settingsField == null) return false;

        for (MethodNode method : classNode.methods) {
            // Methods already containing the hook are skipped, so running the transformer again
            // changes nothing.
            if (!PLACE_DESCRIPTOR.equals(method.desc) || hasHook(method, PLACE_HOOK)) continue;
            AbstractInsnNode[] instructions = method.instructions.toArray();
            for (AbstractInsnNode instruction : instructions) {
                // Hook the first "return true" of the placement method
                if (instruction.getOpcode() != Opcodes.IRETURN
                        || instruction.getPrevious() == null
                        || instruction.getPrevious().getOpcode() != Opcodes.ICONST_1) continue;

                InsnList replacement = new InsnList();
                // Pushes this, the world from slot 1 and the bounding box from slot 3, skipping
                // the random in slot 2, then the three fields read from this.
                replacement.add(new VarInsnNode(Opcodes.ALOAD, 0));
                replacement.add(new VarInsnNode(Opcodes.ALOAD, 1));
                replacement.add(new VarInsnNode(Opcodes.ALOAD, 3));
                loadField(replacement, classNode, templateField);
                loadField(replacement, classNode, positionField);
                loadField(replacement, classNode, settingsField);
                replacement.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER,
                        PLACE_HOOK, PLACE_HOOK_DESCRIPTOR, false));
                // Reset frames right before the return to the method's argument locals
                AbstractInsnNode frame = instruction.getPrevious().getPrevious();
                // Walks back over labels, line numbers and frames, which all have opcode -1,
                // stopping at the first real instruction; every frame passed then declares only
                // this, World, Random and StructureBoundingBox, the only local slots the injected
                // code reads.
                while (frame != null && frame.getOpcode() < 0) {
                    if (frame instanceof FrameNode) {
                        ((FrameNode) frame).local = Arrays.asList(new Object[]{
                                classNode.name,
                                "net/minecraft/world/World",
                                "java/util/Random",
                                "net/minecraft/world/gen/structure/StructureBoundingBox"});
                    }
                    frame = frame.getPrevious();
                }
                // Inserting before ICONST_1 places the hook after any labels in front of it, so
                // jumps to the return also run it; the void call leaves the stack as before and
                // true is still returned.
                method.instructions.insertBefore(instruction.getPrevious(), replacement);
                // Only the first return true of the first eligible method is patched.
                return true;
            }
        }
        return false;
    }

    /**
     * Static fields are skipped because the hook reads each field from this with GETFIELD.
     */
    private static FieldNode fieldOfType(ClassNode classNode, String desc) {
        for (FieldNode field : classNode.fields) {
            if (desc.equals(field.desc)
                    && (field.access & Opcodes.ACC_STATIC) == 0) return field;
        }
        return null;
    }

    /**
     * Appends the read of this.field as a GETFIELD owned by the class being patched.
     */
    private static void loadField(InsnList instructions, ClassNode classNode, FieldNode field) {
        instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        instructions.add(new FieldInsnNode(Opcodes.GETFIELD,
                classNode.name, field.name, field.desc));
    }

    /**
     * Matches owner and name only, ignoring the descriptor, so any call to the hook by that name
     * counts.
     */
    private static boolean hasHook(MethodNode method, String hookName) {
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            if (instruction instanceof MethodInsnNode) {
                MethodInsnNode call = (MethodInsnNode) instruction;
                if (HOOK_OWNER.equals(call.owner) && hookName.equals(call.name)) return true;
            }
        }
        return false;
    }
}
