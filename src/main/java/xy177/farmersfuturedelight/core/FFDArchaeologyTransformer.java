/*
 * Patches desert world generation so that FFDArchaeology hooks add archaeology content. handles
 * picks the two target classes. transform wraps the part-building method of the desert pyramid
 * piece, and in any other handled class it sends WorldGenDesertWells generate calls to a static
 * hook. Both patches report whether they changed anything, and transform returns the input array
 * untouched when they did not, so a second pass over an already patched class does nothing. The
 * writer computes no sizes, so every added method sets its own stack and local limits.
 */
package xy177.farmersfuturedelight.core;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

final class FFDArchaeologyTransformer {
    private static final String DESERT_WELLS = "net/minecraft/world/gen/feature/WorldGenDesertWells";
    private static final String DESERT_PYRAMID = "net/minecraft/world/gen/structure/ComponentScatteredFeaturePieces$DesertPyramid";
    private static final String ARGUMENTS = "(Lnet/minecraft/world/World;Ljava/util/Random;Lnet/minecraft/util/math/BlockPos;)Z";
    private static final String PIECE_ARGUMENTS =
            "(Lnet/minecraft/world/World;Ljava/util/Random;" +
                    "Lnet/minecraft/world/gen/structure/StructureBoundingBox;)Z";
    private static final String HOOKS = "xy177/farmersfuturedelight/common/worldgen/FFDArchaeology";
    private static final String PLACE_PYRAMID = "ffd$placeBasePyramid";

    private FFDArchaeologyTransformer() {
    }

    /**
     * transformedName is in dotted form, but the pyramid constant is stored with slashes, so it is
     * converted before comparing.
     */
    static boolean handles(String transformedName) {
        return "net.minecraft.world.biome.BiomeDesert".equals(transformedName) ||
                DESERT_PYRAMID.replace('/', '.').equals(transformedName);
    }

    static byte[] transform(byte[] original) {
        ClassNode node = new ClassNode();
        new ClassReader(original).accept(node, 0);
        boolean changed = DESERT_PYRAMID.equals(node.name)
                ? patchPyramid(node) : patchWells(node);
        if (!changed) return original;
        ClassWriter out = new ClassWriter(0);
        node.accept(out);
        return out.toByteArray();
    }

    private static boolean patchPyramid(ClassNode pyramid) {
        // The renamed method exists only if this class was patched before, so the class is left as
        // it is.
        if (pyramid.methods.stream().anyMatch(m -> PLACE_PYRAMID.equals(m.name))) {
            return false;
        }
        for (MethodNode method : pyramid.methods) {
            if ((!"addComponentParts".equals(method.name) &&
                    !"func_74875_a".equals(method.name)) ||
                    !PIECE_ARGUMENTS.equals(method.desc)) continue;

            // Rename the original method and add a public wrapper that calls it, then the excavation hook.
            MethodNode wrapper = new MethodNode(Opcodes.ACC_PUBLIC, method.name, method.desc, null, null);
            // The original body keeps its code and its own stack sizes. Only its name and access
            // change, which lets the wrapper's INVOKESPECIAL reach it as a private method.
            method.name = PLACE_PYRAMID;
            method.access = Opcodes.ACC_PRIVATE | Opcodes.ACC_SYNTHETIC;
            // Slots 0 to 3 hold this, the World, the Random and the bounding box. They are
            // reloaded in order so the call is forwarded unchanged.
            for (int i = 0; i < 4; i++)
                wrapper.instructions.add(new VarInsnNode(Opcodes.ALOAD, i));
            wrapper.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, pyramid.name,
                    PLACE_PYRAMID, method.desc, false));
            // The boolean result of the original stays on the stack as the hook's first argument.
            // It is followed by this, the World from slot 1 and the bounding box from slot 3; the
            // Random is not passed.
            wrapper.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
            wrapper.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
            wrapper.instructions.add(new VarInsnNode(Opcodes.ALOAD, 3));
            wrapper.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                    "addPyramidExcavation", "(ZL" + DESERT_PYRAMID +
                    ";Lnet/minecraft/world/World;" +
                    "Lnet/minecraft/world/gen/structure/StructureBoundingBox;)Z", false));
            wrapper.instructions.add(new InsnNode(Opcodes.IRETURN));
            // The stack never goes deeper than four: four references for the first call, then one
            // boolean plus three references for the hook.
            wrapper.maxStack = 4;
            wrapper.maxLocals = 4;
            pyramid.methods.add(wrapper);
            return true;
        }
        return false;
    }

    private static boolean patchWells(ClassNode wells) {
        boolean changed = false;
        for (MethodNode method : wells.methods) {
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                if (!(insn instanceof MethodInsnNode)) continue;
                MethodInsnNode call = (MethodInsnNode) insn;
                // A call is replaced only if it is a virtual call on WorldGenDesertWells with the
                // exact generate descriptor, under either name.
                if (call.getOpcode() != Opcodes.INVOKEVIRTUAL ||
                        !DESERT_WELLS.equals(call.owner) ||
                        !ARGUMENTS.equals(call.desc) ||
                        (!"generate".equals(call.name) && !"func_180709_b".equals(call.name))) {
                    continue;
                }
                // The static hook takes the receiver as an extra first parameter, so the operand
                // stack already fits it. ARGUMENTS.substring(1) drops the opening parenthesis, so
                // the full descriptor becomes (WorldGenDesertWells, World, Random, BlockPos)
                // returning Z.
                method.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                        "generateDesertWell", "(L" + DESERT_WELLS + ";" + ARGUMENTS.substring(1), false));
                changed = true;
            }
        }
        return changed;
    }
}
