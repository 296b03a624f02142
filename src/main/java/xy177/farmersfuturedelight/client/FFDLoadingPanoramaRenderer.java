package xy177.farmersfuturedelight.client;

import java.nio.FloatBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.Framebuffer;
import org.lwjgl.BufferUtils;

/**
 * The menu and loading background: the six panorama faces as a slowly turning cube, softened by
 * a translucent veil as wide as the menu blur option, or the running world behind a veil.
 */
public final class FFDLoadingPanoramaRenderer {
    /** One full turn of the panorama takes this long. */
    private static final float TURN_MILLIS = 360_000.0F;

    private final long started = Minecraft.func_71386_F();
    private final FloatBuffer projection = BufferUtils.createFloatBuffer(16);

    public FFDLoadingPanoramaRenderer() {
    }

    /** Nothing is held between frames, so there is nothing to free. */
    public void close() {
    }

    /** The loading screens' background: the panorama, always blurred, under a darker veil. */
    public void renderLoadingBackground(Minecraft mc, int width, int height, Framebuffer target) {
        render(mc, width, height, target, true, true);
    }

    public void render(Minecraft mc, int width, int height, Framebuffer target, boolean loading) {
        render(mc, width, height, target, loading, FFDClientOptions.menuBackgroundBlur() > 0);
    }

    public void render(Minecraft mc, int width, int height, Framebuffer target, boolean loading, boolean blur) {
        float turn = (Minecraft.func_71386_F() - started) / TURN_MILLIS * 360.0F;
        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        // An 85 degree view as wide as the screen, from 0.05 (well inside the cube) to 10 away.
        float focal = 1.0F / (float) Math.tan(Math.toRadians(42.5D));
        projection.clear().put(new float[] {focal * height / width, 0, 0, 0, 0, focal, 0, 0,
            0, 0, -10.05F / 9.95F, -1, 0, 0, -1.0F / 9.95F, 0});
        GlStateManager.func_179110_a(projection.flip());
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        GlStateManager.func_179114_b(180.0F, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(turn, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        for (int face = 0; face < 6; face++) {
            GlStateManager.func_179094_E();
            // Faces 0-3 go round the sides, 4 is the top and 5 the bottom, as vanilla's title screen orders them.
            if (face < 4) GlStateManager.func_179114_b(90.0F * face, 0.0F, 1.0F, 0.0F);
            else GlStateManager.func_179114_b(face == 4 ? 90.0F : -90.0F, 1.0F, 0.0F, 0.0F);
            mc.func_110434_K().func_110577_a(FFDMenuPanoramas.face(face));
            buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);
            buffer.func_181662_b(-1.0D, -1.0D, 1.0D).func_187315_a(0.0D, 0.0D).func_181675_d();
            buffer.func_181662_b(1.0D, -1.0D, 1.0D).func_187315_a(1.0D, 0.0D).func_181675_d();
            buffer.func_181662_b(1.0D, 1.0D, 1.0D).func_187315_a(1.0D, 1.0D).func_181675_d();
            buffer.func_181662_b(-1.0D, 1.0D, 1.0D).func_187315_a(0.0D, 1.0D).func_181675_d();
            tessellator.func_78381_a();
            GlStateManager.func_179121_F();
        }
        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179121_F();
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179121_F();
        if (blur) {
            // Each blur step thickens the veil, up to about half opacity at the strongest setting.
            int alpha = Math.min(0x80, FFDClientOptions.menuBackgroundBlur() * 0x0D);
            Gui.func_73734_a(0, 0, width, height, alpha << 24 | 0x101010);
        }
        if (loading) {
            Gui.func_73734_a(0, 0, width, height, 0x60000000);
        }
    }

    /** The world keeps drawing behind an in-game menu; it is only veiled. */
    public void renderWorld(Minecraft mc, int width, int height, Framebuffer target) {
        int alpha = 0x40 + Math.min(0x40, FFDClientOptions.menuBackgroundBlur() * 0x06);
        Gui.func_73734_a(0, 0, width, height, alpha << 24 | 0x101010);
    }
}
