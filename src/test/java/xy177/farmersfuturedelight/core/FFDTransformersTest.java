/*
 * Checks three core pieces in isolation. FFDSoulFireTransformer and FFDHeightTransformer each get
 * one-method classes built by classWith. Each patched method's call list is compared, and the
 * class is defined in a fresh loader so the verifier runs over it. A class either transformer does
 * not target must come back with identical bytes. FFDLoadingPlugin's transformer list is checked
 * both without and with the ffd.cleanMixActive flag on the launch blackboard.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.Launch;

public class FFDTransformersTest {
    private static final String WORLD = "Lnet/minecraft/world/World;";
    private static final String POS = "Lnet/minecraft/util/math/BlockPos;";

    /**
     * The blackboard is global launch state. Removing the flag after each test keeps the plugin's
     * list unchanged for any later test.
     */
    @After
    public void clearBlackboard() {
        Launch.blackboard.remove("ffd.cleanMixActive");
    }

    /** A class holding one method whose body just returns false. */
    private static byte[] classWith(String name, String method, String desc) {
        // Both compute flags let the body be written without sizes or frames, so the zeros passed
        // to visitMaxs are only placeholders.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        org.objectweb.asm.MethodVisitor code = writer.visitMethod(Opcodes.ACC_PUBLIC, method, desc, null, null);
        code.visitCode();
        code.visitInsn(Opcodes.ICONST_0);
        code.visitInsn(Opcodes.IRETURN);
        code.visitMaxs(0, 0);
        code.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static List<String> calls(byte[] bytes, String method) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        // Only the first method with the given name is read. A missing name fails the test.
        for (MethodNode candidate : node.methods) {
            if (!candidate.name.equals(method)) continue;
            java.util.ArrayList<String> calls = new java.util.ArrayList<>();
            for (AbstractInsnNode instruction : candidate.instructions.toArray()) {
                // Entries are written as owner.name, with the owner in slash-separated internal
                // form.
                if (instruction instanceof MethodInsnNode call) calls.add(call.owner + "." + call.name);
            }
            return calls;
        }
        throw new AssertionError("no method " + method);
    }

    /** Defining and initialising the class runs the verifier over the patched code. */
    private static void verify(String name, byte[] bytes) throws Exception {
        // With a null parent, only bootstrap classes and this one class can be found. Any other
        // name the loader is asked for fails.
        ClassLoader loader = new ClassLoader(null) {
            @Override
            protected Class<?> findClass(String wanted) throws ClassNotFoundException {
                if (!wanted.equals(name)) throw new ClassNotFoundException(wanted);
                return defineClass(wanted, bytes, 0, bytes.length);
            }
        };
        Class.forName(name, true, loader);
    }

    @Test
    public void soulFireGuardsTheFirePlacementCheckAndLeavesOtherClassesAlone() throws Exception {
        byte[] fire = classWith("net/minecraft/block/BlockFire", "func_176196_c", "(" + WORLD + POS + ")Z");
        byte[] patched = new FFDSoulFireTransformer().transform("aky", "net.minecraft.block.BlockFire", fire);

        assertEquals(Arrays.asList("xy177/farmersfuturedelight/core/FFDSoulFireHooks.canPlaceFire"), calls(patched, "func_176196_c"));
        verify("net.minecraft.block.BlockFire", patched);
        byte[] stone = classWith("net/minecraft/block/BlockStone", "func_176196_c", "(" + WORLD + POS + ")Z");
        // The bytes must be equal even though this class has a method with the same name and
        // descriptor. Only BlockFire is patched.
        assertArrayEquals(stone, new FFDSoulFireTransformer().transform("alu", "net.minecraft.block.BlockStone", stone));
    }

    @Test
    public void heightTransformerRoutesTheWorldBuildHeightCheckThroughTheHooks() throws Exception {
        byte[] world = classWith("net/minecraft/world/World", "func_189509_E", "(" + POS + ")Z");
        byte[] patched = new FFDHeightTransformer().transform("amu", "net.minecraft.world.World", world);

        assertEquals(Arrays.asList("xy177/farmersfuturedelight/core/FFDHeightHooks.isOutsideBuildHeight"), calls(patched, "func_189509_E"));
        verify("net.minecraft.world.World", patched);
        byte[] other = classWith("net/minecraft/world/WorldType", "func_189509_E", "(" + POS + ")Z");
        assertArrayEquals(other, new FFDHeightTransformer().transform("aij", "net.minecraft.world.WorldType", other));
    }

    @Test
    public void pluginListsExistingTransformersAndDropsTheHeightOneUnderCleanMix() throws Exception {
        String[] all = new FFDLoadingPlugin().getASMTransformerClass();
        for (String name : all) {
            // Each name is loaded by this test's loader, so it must exist and implement
            // IClassTransformer.
            assertTrue(name, IClassTransformer.class.isAssignableFrom(Class.forName(name)));
        }
        assertTrue(Arrays.asList(all).contains(FFDHeightTransformer.class.getName()));

        Launch.blackboard.put("ffd.cleanMixActive", Boolean.TRUE);
        List<String> clean = Arrays.asList(new FFDLoadingPlugin().getASMTransformerClass());
        // With the flag set, exactly one entry is dropped, and it is the height transformer.
        assertEquals(all.length - 1, clean.size());
        assertFalse(clean.contains(FFDHeightTransformer.class.getName()));
    }
}
