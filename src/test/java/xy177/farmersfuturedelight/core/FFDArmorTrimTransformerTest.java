/*
 * Builds a small armour layer class with ASM, runs FFDArmorTrimTransformer over it, and checks the
 * inserted trim hook. The checks cover the hook's owner and descriptor, the exact argument loads
 * before it, and that the patched class loads and runs. Bytes that are already patched, belong to
 * another class, or lack the render call must come back as the same array. layer() supplies the
 * input bytes and transform wraps the transformer.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

import net.minecraft.inventory.EntityEquipmentSlot;

/** The armour layer draws the trim right after the armour model, with the same arguments and the slot. */
public class FFDArmorTrimTransformerTest {
    /**
     * Internal name of the patched class; NAME is the dotted form the transformer is given.
     */
    private static final String LAYER = "net/minecraft/client/renderer/entity/layers/LayerArmorBase";
    private static final String NAME = LAYER.replace('/', '.');
    /**
     * Entity, seven floats and the slot, held in locals 1 to 9 in that order after this in local
     * 0.
     */
    private static final String DESC = "(Lnet/minecraft/entity/EntityLivingBase;FFFFFFFLnet/minecraft/inventory/EntityEquipmentSlot;)V";

    /** The game's renderArmorLayer in short: the model in local 10 drawn with the entity and six floats (not the partial ticks). */
    private static byte[] layer() {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, LAYER, null, "java/lang/Object", null);
        // A no-argument constructor, needed later to make an instance to invoke the method on.
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        MethodVisitor code = writer.visitMethod(Opcodes.ACC_PUBLIC, "func_188361_a", DESC, null, null);
        code.visitCode();
        // The model drawn is a new ModelBiped kept in local 10.
        code.visitTypeInsn(Opcodes.NEW, "net/minecraft/client/model/ModelBiped");
        code.visitInsn(Opcodes.DUP);
        code.visitMethodInsn(Opcodes.INVOKESPECIAL, "net/minecraft/client/model/ModelBiped", "<init>", "()V", false);
        code.visitVarInsn(Opcodes.ASTORE, 10);
        code.visitVarInsn(Opcodes.ALOAD, 10);
        code.visitVarInsn(Opcodes.ALOAD, 1);
        // Floats come from locals 2, 3, 5, 6, 7 and 8; local 4 is passed over, so the hook must
        // copy this exact set and not every float.
        for (int slot : new int[]{2, 3, 5, 6, 7, 8}) code.visitVarInsn(Opcodes.FLOAD, slot);
        code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/model/ModelBase", "func_78088_a",
                "(Lnet/minecraft/entity/Entity;FFFFFF)V", false);
        code.visitInsn(Opcodes.RETURN);
        code.visitMaxs(0, 0);
        code.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static byte[] transform(String name, byte[] bytes) {
        return new FFDArmorTrimTransformer().transform(name, name, bytes);
    }

    @Test
    public void trimIsDrawnAfterTheArmourModelOnce() throws Exception {
        byte[] patched = transform(NAME, layer());

        ClassNode node = new ClassNode();
        new ClassReader(patched).accept(node, 0);
        // The method must still exist after patching; get() throws otherwise.
        MethodNode method = node.methods.stream().filter(m -> m.name.equals("func_188361_a")).findFirst().get();
        MethodInsnNode hook = null;
        List<String> args = new ArrayList<>();
        // hook ends as the last call whose owner starts with xy177/. Every variable load before
        // the first such call is recorded as f or a plus its local index, so the tail of args
        // holds the hook's argument loads.
        for (AbstractInsnNode instruction : method.instructions.toArray()) {
            if (instruction instanceof MethodInsnNode call && call.owner.startsWith("xy177/")) hook = call;
            else if (instruction instanceof VarInsnNode load && hook == null) args.add((load.getOpcode() == Opcodes.FLOAD ? "f" : "a") + load.var);
        }
        assertEquals("xy177/farmersfuturedelight/client/render/ArmorTrimRenderer.render(Lnet/minecraft/inventory/EntityEquipmentSlot;"
                + "Lnet/minecraft/client/model/ModelBase;Lnet/minecraft/entity/Entity;FFFFFF)V", hook.owner + "." + hook.name + hook.desc);
        // a9 is the slot, a10 the model and a1 the entity, followed by the same six floats as the
        // model call, matching the order in the hook's descriptor.
        assertEquals(Arrays.asList("a9", "a10", "a1", "f2", "f3", "f5", "f6", "f7", "f8"), args.subList(args.size() - 9, args.size()));

        // Loading verifies the code; the call links the hook, which leaves a non-living entity alone.
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected synchronized Class<?> loadClass(String wanted, boolean resolve) throws ClassNotFoundException {
                if (!wanted.equals(NAME)) return super.loadClass(wanted, resolve);
                Class<?> loaded = findLoadedClass(wanted);
                return loaded != null ? loaded : defineClass(wanted, patched, 0, patched.length);
            }
        };
        // Initialising the class runs the verifier over the patched code.
        Class<?> type = Class.forName(NAME, true, loader);
        // Parameters mirror DESC: EntityLivingBase, seven floats, then the slot.
        Class<?>[] params = new Class<?>[9];
        Arrays.fill(params, float.class);
        params[0] = Class.forName("net.minecraft.entity.EntityLivingBase");
        params[8] = EntityEquipmentSlot.class;
        // Invoked with a null entity and floats 1 to 7; the call must return without throwing.
        type.getMethod("func_188361_a", params).invoke(type.getConstructor().newInstance(), null, 1f, 2f, 3f, 4f, 5f, 6f, 7f, EntityEquipmentSlot.HEAD);

        // Patched bytes, another layer class and the stand-in's layer (no armour render call) come back as they were.
        assertSame(patched, transform(NAME, patched));
        byte[] other = layer();
        assertSame(other, transform("net.minecraft.client.renderer.entity.layers.LayerBipedArmor", other));
        // The LayerArmorBase class found on the test classpath is read unchanged, and its bytes
        // must also come back as the same array.
        try (InputStream in = getClass().getResourceAsStream("/" + LAYER + ".class")) {
            byte[] stub = in.readAllBytes();
            assertSame(stub, transform(NAME, stub));
        }
    }
}
