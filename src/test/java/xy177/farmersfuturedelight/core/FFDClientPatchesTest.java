/*
 * Checks the client-side patches that FFDHeightTransformer makes to several game classes. Each
 * test builds a class with classWith holding one method shaped like the game's, transforms it, and
 * compares the list from calls. That list holds every method call in the patched method with the
 * opcode of the instruction right after it, which shows where each hook sits. Tests whose patch
 * adds branching also pass the result to verify, which defines and initialises the class so the
 * JVM verifier checks it.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class FFDClientPatchesTest {
    /**
     * Internal-name prefix of the mod's client classes that hold the hooks.
     */
    private static final String CLIENT = "xy177/farmersfuturedelight/client/";

    /** A class holding one method with the given body, in the shape the game's method has. */
    private static byte[] classWith(String name, String method, String desc, Consumer<MethodVisitor> body) {
        // COMPUTE_FRAMES because several bodies jump to labels and version 1.8 class files need
        // stack map frames to pass verification.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        MethodVisitor code = writer.visitMethod(Opcodes.ACC_PUBLIC, method, desc, null, null);
        code.visitCode();
        body.accept(code);
        // Every body ends in RETURN, so each call that calls finds has a next instruction.
        code.visitInsn(Opcodes.RETURN);
        code.visitMaxs(0, 0);
        code.visitEnd();
        // Only the Minecraft class gets the extra method, which returns 0.
        if (name.equals("net/minecraft/client/Minecraft")) {
            // The frame rate limit another client patch of the class looks for.
            MethodVisitor limit = writer.visitMethod(Opcodes.ACC_PUBLIC, "func_90020_K", "()I", null, null);
            limit.visitCode();
            limit.visitInsn(Opcodes.ICONST_0);
            limit.visitInsn(Opcodes.IRETURN);
            limit.visitMaxs(0, 0);
            limit.visitEnd();
        }
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static byte[] transform(String name, byte[] bytes) {
        // One transformer handles all these client classes, and the class name is passed as both
        // names.
        return new FFDHeightTransformer().transform(name, name, bytes);
    }

    /** The method's calls, with the opcodes of the instructions right after each. */
    private static List<String> calls(byte[] bytes, String method) {
        // Walks every method of that name and records owner.name followed by the next
        // instruction's opcode; ASM reports -1 for labels, line numbers and frames.
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        List<String> calls = new ArrayList<>();
        for (MethodNode candidate : node.methods) {
            if (!candidate.name.equals(method)) continue;
            for (AbstractInsnNode instruction : candidate.instructions.toArray()) {
                if (instruction instanceof MethodInsnNode call) calls.add(call.owner + "." + call.name + " " + call.getNext().getOpcode());
            }
        }
        return calls;
    }

    /** Defining and initialising the class runs the verifier over the patched code. */
    private static void verify(String name, byte[] bytes) throws Exception {
        // With a null parent only bootstrap classes and the named class can be found; any other
        // name throws ClassNotFoundException.
        ClassLoader loader = new ClassLoader(null) {
            @Override
            protected Class<?> findClass(String wanted) throws ClassNotFoundException {
                if (!wanted.equals(name)) throw new ClassNotFoundException(wanted);
                return defineClass(wanted, bytes, 0, bytes.length);
            }
        };
        // Passing true initialises the class, so a verify error surfaces here as an exception and
        // fails the test.
        Class.forName(name, true, loader);
    }

    @Test
    public void darknessDimsTheLightmapBeforeItIsUploaded() {
        String renderer = "net/minecraft/client/renderer/EntityRenderer";
        String texture = "net/minecraft/client/renderer/texture/DynamicTexture";
        // The body stores into a field array, then loads the texture field and calls its upload
        // method.
        byte[] bytes = classWith(renderer, "func_78472_g", "(F)V", code -> {
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitFieldInsn(Opcodes.GETFIELD, renderer, "field_78504_Q", "[I");
            code.visitInsn(Opcodes.ICONST_0);
            code.visitInsn(Opcodes.ICONST_M1);
            code.visitInsn(Opcodes.IASTORE);
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitFieldInsn(Opcodes.GETFIELD, renderer, "field_78513_d", "L" + texture + ";");
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, texture, "func_110564_a", "()V", false);
        });
        // dimLightmap is followed by opcode 182, INVOKEVIRTUAL, which is the upload call itself,
        // so the hook runs after the array write and just before the upload; the upload is
        // followed by 177, RETURN.
        assertEquals(List.of(CLIENT + "DarknessClientEffects.dimLightmap 182", texture + ".func_110564_a 177"),
                calls(transform("net.minecraft.client.renderer.EntityRenderer", bytes), "func_78472_g"));
    }

    @Test
    public void f4GoesThroughTheGameModeSwitcherAndItsF3ReleaseIsConsumed() {
        String minecraft = "net/minecraft/client/Minecraft";
        String renderer = "net/minecraft/client/renderer/EntityRenderer";
        // Body: the renderer call, then a compare of 0 with the constant 61 and a test of a
        // boolean field, both jumping to done.
        byte[] bytes = classWith(minecraft, "func_184117_aA", "()V", code -> {
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitFieldInsn(Opcodes.GETFIELD, minecraft, "field_71460_t", "L" + renderer + ";");
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, renderer, "func_175071_c", "()V", false);
            Label done = new Label();
            code.visitInsn(Opcodes.ICONST_0);
            code.visitIntInsn(Opcodes.BIPUSH, 61);
            code.visitJumpInsn(Opcodes.IF_ICMPNE, done);
            code.visitVarInsn(Opcodes.ALOAD, 0);
            code.visitFieldInsn(Opcodes.GETFIELD, minecraft, "field_184129_aV", "Z");
            code.visitJumpInsn(Opcodes.IFEQ, done);
            code.visitLabel(done);
        });
        // The original renderer call is no longer listed, and toggleShader sits before opcode 3,
        // ICONST_0, where that call stood; consumeDebugRelease is followed by 128, IOR, so its
        // result is OR'd with the value already on the stack.
        assertEquals(List.of(CLIENT + "FFDGameModeSwitcher.toggleShader 3", CLIENT + "FFDGameModeSwitcher.consumeDebugRelease 128"),
                calls(transform("net.minecraft.client.Minecraft", bytes), "func_184117_aA"));
    }

    @Test
    public void chatBackgroundTakesTheTextAlphaBeforeTheChatOpacity() throws Exception {
        String chat = "net/minecraft/client/gui/GuiNewChat";
        // alpha = argument; if (argument != 0) alpha = 255; alpha = (int) ((float) alpha * 0.5F);
        // if (alpha > 3) Gui.drawRect(0, 0, 1, 1, alpha / 2 << 24);
        byte[] bytes = classWith(chat, "func_146230_a", "(I)V", code -> {
            // Local 1 is the argument, local 2 the 0.5 factor and local 3 alpha.
            Label opaque = new Label();
            Label done = new Label();
            code.visitLdcInsn(0.5F);
            code.visitVarInsn(Opcodes.FSTORE, 2);
            code.visitVarInsn(Opcodes.ILOAD, 1);
            code.visitVarInsn(Opcodes.ISTORE, 3);
            code.visitVarInsn(Opcodes.ILOAD, 1);
            code.visitJumpInsn(Opcodes.IFEQ, opaque);
            code.visitIntInsn(Opcodes.SIPUSH, 255);
            code.visitVarInsn(Opcodes.ISTORE, 3);
            code.visitLabel(opaque);
            code.visitVarInsn(Opcodes.ILOAD, 3);
            code.visitInsn(Opcodes.I2F);
            code.visitVarInsn(Opcodes.FLOAD, 2);
            code.visitInsn(Opcodes.FMUL);
            code.visitInsn(Opcodes.F2I);
            code.visitVarInsn(Opcodes.ISTORE, 3);
            code.visitVarInsn(Opcodes.ILOAD, 3);
            code.visitInsn(Opcodes.ICONST_3);
            code.visitJumpInsn(Opcodes.IF_ICMPLE, done);
            code.visitInsn(Opcodes.ICONST_0);
            code.visitInsn(Opcodes.ICONST_0);
            code.visitInsn(Opcodes.ICONST_1);
            code.visitInsn(Opcodes.ICONST_1);
            code.visitVarInsn(Opcodes.ILOAD, 3);
            code.visitInsn(Opcodes.ICONST_2);
            code.visitInsn(Opcodes.IDIV);
            code.visitIntInsn(Opcodes.BIPUSH, 24);
            code.visitInsn(Opcodes.ISHL);
            code.visitMethodInsn(Opcodes.INVOKESTATIC, "net/minecraft/client/gui/Gui", "func_73734_a", "(IIIII)V", false);
            code.visitLabel(done);
        });
        byte[] patched = transform("net.minecraft.client.gui.GuiNewChat", bytes);
        // chatBackgroundColor is followed by 184, INVOKESTATIC, the draw call, so it runs with the
        // draw arguments already pushed, just before the draw; the draw call is followed by the
        // done label, -1.
        assertEquals(List.of(CLIENT + "FFDClientOptions.chatBackgroundColor 184", "net/minecraft/client/gui/Gui.func_73734_a -1"),
                calls(patched, "func_146230_a"));
        // Verified because the hook sits inside the branch guarded by alpha > 3.
        verify("net.minecraft.client.gui.GuiNewChat", patched);
    }

    @Test
    public void mapsPrepareTheirDecorationsAndDrawTheirBannerLabels() {
        // An empty body, so before patching the method is just RETURN.
        byte[] bytes = classWith("net/minecraft/client/gui/MapItemRenderer", "func_148250_a", "(Lnet/minecraft/world/storage/MapData;Z)V", code -> {
        });
        // prepare is followed by 25, ALOAD, and renderBannerLabels by 177, RETURN, so the label
        // drawing is the last thing before the method returns.
        assertEquals(List.of(CLIENT + "FFDMapDecorationRenderer.prepare 25", CLIENT + "FFDMapDecorationRenderer.renderBannerLabels 177"),
                calls(transform("net.minecraft.client.gui.MapItemRenderer", bytes), "func_148250_a"));
    }

    @Test
    public void bookPageButtonsPlayThePageTurn() throws Exception {
        byte[] bytes = classWith("net/minecraft/client/gui/GuiScreenBook$NextPageButton", "func_191745_a", "(Lnet/minecraft/client/Minecraft;IIF)V", code -> {
        });
        byte[] patched = transform("net.minecraft.client.gui.GuiScreenBook$NextPageButton", bytes);
        // The built class has only func_191745_a, yet the calls come from func_146113_a, so the
        // transformer adds that method; its only call is playPageTurn, followed by RETURN.
        assertEquals(List.of(CLIENT + "GuiWritableBookEditor.playPageTurn 177"), calls(patched, "func_146113_a"));
        verify("net.minecraft.client.gui.GuiScreenBook$NextPageButton", patched);
    }

    @Test
    public void skyOcclusionPassTakesThePlaceOfTheVoidPlane() throws Exception {
        // double height = 0.0D; if (height < 0.0D) { the void plane }
        byte[] bytes = classWith("net/minecraft/client/renderer/RenderGlobal", "func_174976_a", "(FI)V", code -> {
            // Locals 3 and 4 hold the double; DCMPG with IFGE skips the void plane when the value
            // is not negative.
            Label aboveHorizon = new Label();
            code.visitInsn(Opcodes.DCONST_0);
            code.visitVarInsn(Opcodes.DSTORE, 3);
            code.visitVarInsn(Opcodes.DLOAD, 3);
            code.visitInsn(Opcodes.DCONST_0);
            code.visitInsn(Opcodes.DCMPG);
            code.visitJumpInsn(Opcodes.IFGE, aboveHorizon);
            code.visitMethodInsn(Opcodes.INVOKESTATIC, "net/minecraft/client/renderer/GlStateManager", "func_179094_E", "()V", false);
            code.visitLabel(aboveHorizon);
        });
        byte[] patched = transform("net.minecraft.client.renderer.RenderGlobal", bytes);
        // ModernSkyOcclusion.render is followed by 154, IFNE, so its result decides a branch; the
        // original GlStateManager call is still there, followed by the label, -1.
        assertEquals(List.of(CLIENT + "ModernSkyOcclusion.render 154", "net/minecraft/client/renderer/GlStateManager.func_179094_E -1"),
                calls(patched, "func_174976_a"));
        verify("net.minecraft.client.renderer.RenderGlobal", patched);
    }
}
