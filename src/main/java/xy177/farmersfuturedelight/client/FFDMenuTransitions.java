/*
 * Draws the backgrounds for dimension-change loading screens and the credits screen.
 * changeDimension records a transition reason when a respawn packet arrives. consume hands that
 * reason to the first screen that asks for it, and vanillaTerrain fixes it to that screen. terrain
 * draws either a nether-portal sprite or the end-portal effect. endPortal uses a shader if it can,
 * falls back to a plain sky texture once the shader fails, and stays there until release resets
 * the shader state.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiWinGame;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.ShaderManager;
import net.minecraft.network.play.server.SPacketRespawn;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import org.apache.logging.log4j.LogManager;
import org.lwjgl.opengl.GL11;

import xy177.farmersfuturedelight.common.FFDConfig;

public final class FFDMenuTransitions {
    private static final ResourceLocation SKY = resource("textures/environment/end_sky.png");
    private static final ResourceLocation PORTAL = resource("textures/entity/end_portal/end_portal.png");
    private static final FFDLoadingPanoramaRenderer BACKGROUND = new FFDLoadingPanoramaRenderer();
    private static ShaderManager shader;
    private static boolean shaderUnavailable;
    // Transition reason: 0 none, 1 nether portal, 2 end portal
    private static int pending;
    /**
     * The weak keys let a screen's entry vanish once the screen is no longer referenced, while an
     * open screen keeps the reason it first received on every frame.
     */
    private static final Map<GuiScreen, Integer> REASONS = new WeakHashMap<>();

    private FFDMenuTransitions() {
    }

    public static void changeDimension(SPacketRespawn packet) {
        Minecraft mc = Minecraft.func_71410_x();
        int target = packet.func_149082_c();
        // Each of these guards, including a target equal to the current dimension, clears any
        // earlier reason, so a stale one is never shown.
        if (mc.field_71441_e == null || mc.field_71439_g == null || !mc.field_71439_g.func_70089_S()
                || mc.field_71441_e.field_73011_w.getDimension() == target) {
            pending = 0;
            return;
        }
        int source = mc.field_71441_e.field_73011_w.getDimension();
        // A nether end on either side gives 1; otherwise the End on either side gives 2, else 0.
        // For example, 0 to -1 gives 1, 0 to 1 gives 2, -1 to 1 gives 1, and 0 to 5 gives 0.
        pending = source != -1 && target != -1 ? (source == 1 || target == 1 ? 2 : 0) : 1;
    }

    static int consume() {
        int result = pending;
        // The reason is cleared as it is read, so only one screen can claim each transition.
        pending = 0;
        return result;
    }

    static boolean vanillaTerrain(GuiScreen screen) {
        // Only the first call for a screen consumes the pending reason; later frames reuse the
        // stored value.
        int reason = REASONS.computeIfAbsent(screen, key -> consume());
        if (!terrain(reason, screen.field_146294_l, screen.field_146295_m)) {
            Minecraft mc = Minecraft.func_71410_x();
            BACKGROUND.render(mc, screen.field_146294_l, screen.field_146295_m, mc.func_147110_a(), false);
            FFDModernMenus.tile("menu_background", 0, 0, screen.field_146294_l, screen.field_146295_m, 32, 32);
        }
        // The result is true whichever branch draws.
        return true;
    }

    public static void release() {
        BACKGROUND.close();
        if (shader != null) {
            shader.func_147988_a();
            shader = null;
        }
        // Resetting this flag lets the next endPortal call try to build the shader again.
        shaderUnavailable = false;
    }

    public static boolean credits(GuiWinGame screen) {
        if (!FFDConfig.modernMenuVisuals) {
            return false;
        }
        // The private boolean is read by field name; when it is true the end-portal effect is
        // drawn, otherwise a world or panorama background with the menu tile on top.
        boolean poem = (Boolean) ObfuscationReflectionHelper.getPrivateValue(GuiWinGame.class, screen, "field_193980_h");
        Minecraft mc = Minecraft.func_71410_x();
        if (poem) {
            endPortal(screen.field_146294_l, screen.field_146295_m);
        } else {
            if (mc.field_71441_e == null) {
                BACKGROUND.render(mc, screen.field_146294_l, screen.field_146295_m, mc.func_147110_a(), false);
            } else {
                BACKGROUND.renderWorld(mc, screen.field_146294_l, screen.field_146295_m, mc.func_147110_a());
            }
            FFDModernMenus.tile("menu_background", 0, 0, screen.field_146294_l, screen.field_146295_m, 32, 32);
        }
        return true;
    }

    public static ResourceLocation vignette(ResourceLocation original) {
        // Only this exact path is swapped, and only while modernMenuVisuals is on; every other
        // location passes through unchanged.
        return FFDConfig.modernMenuVisuals && original.toString().equals("minecraft:textures/misc/vignette.png")
                ? resource("textures/misc/credits_vignette.png") : original;
    }

    static boolean terrain(int reason, int width, int height) {
        if (!FFDConfig.modernMenuVisuals || reason == 0) {
            return false;
        }
        // Any reason other than 0 and 2 takes the else branch and stretches the
        // "minecraft:blocks/portal" atlas sprite over the whole screen using its UV bounds.
        if (reason == 2) {
            endPortal(width, height);
        } else {
            Minecraft mc = Minecraft.func_71410_x();
            TextureAtlasSprite portal = mc.func_147117_R().func_110572_b("minecraft:blocks/portal");
            mc.func_110434_K().func_110577_a(TextureMap.field_110575_b);
            GlStateManager.func_179098_w();
            GlStateManager.func_179084_k();
            GlStateManager.func_179118_c();
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            GlStateManager.func_179140_f();
            quad(width, height, portal.func_94209_e(), portal.func_94206_g(), portal.func_94212_f(), portal.func_94210_h());
            GlStateManager.func_179141_d();
        }
        return true;
    }

    private static void endPortal(int width, int height) {
        Minecraft mc = Minecraft.func_71410_x();
        GlStateManager.func_179098_w();
        GlStateManager.func_179140_f();
        GlStateManager.func_179084_k();
        GlStateManager.func_179118_c();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);

        // Once the shader has failed, the check on shaderUnavailable skips it for good and the sky
        // fallback below is used until release.
        if (!shaderUnavailable && OpenGlHelper.func_153193_b()) {
            try {
                if (shader == null) {
                    shader = new ShaderManager(mc.func_110442_L(), "farmers_future_delight:menu_end_portal");
                }
                mc.func_110434_K().func_110577_a(SKY);
                shader.func_147992_a("Sky", mc.func_110434_K().func_110581_b(SKY).func_110552_b());
                mc.func_110434_K().func_110577_a(PORTAL);
                shader.func_147992_a("Portal", mc.func_110434_K().func_110581_b(PORTAL).func_110552_b());
                shader.func_147984_b("Size").func_148087_a(width, height);
                // The time is reduced modulo 1,200,000 and divided by it, giving a fraction in [0,
                // 1) that wraps; 600,000 gives 0.5.
                shader.func_147984_b("GameTime").func_148090_a((Minecraft.func_71386_F() % 1_200_000L) / 1_200_000.0F);
                // Remember whether the lightmap unit had texturing on, so it can be restored
                GlStateManager.func_179138_g(OpenGlHelper.field_77476_b);
                boolean secondTexture = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
                GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
                try {
                    shader.func_147995_c();
                    quad(width, height, 0.0, 0.0, 1.0, 1.0);
                } finally {
                    shader.func_147993_b();
                    GlStateManager.func_179138_g(OpenGlHelper.field_77476_b);
                    if (!secondTexture) {
                        GlStateManager.func_179090_x();
                    }
                    GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
                }
                GlStateManager.func_179141_d();
                return;
            } catch (IOException | RuntimeException ex) {
                // The failure is remembered and the half-built shader is disposed, so the next
                // frame neither retries nor leaks it; control then falls through to the sky
                // fallback.
                shaderUnavailable = true;
                if (shader != null) {
                    shader.func_147988_a();
                    shader = null;
                }
                LogManager.getLogger().warn("Unable to initialize end-portal menu shader", ex);
            }
        }

        mc.func_110434_K().func_110577_a(SKY);
        Gui.func_146110_a(0, 0, 0.0F, 0.0F, width, height, 64.0F, 64.0F);
        GlStateManager.func_179141_d();
    }

    private static void quad(int width, int height, double u0, double v0, double u1, double v1) {
        BufferBuilder b = Tessellator.func_178181_a().func_178180_c();
        b.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        // The vertices go bottom-left, bottom-right, top-right, top-left, with v1 on the bottom
        // edge, so v0 maps to the top of the screen.
        b.func_181662_b(0.0, height, 0.0).func_187315_a(u0, v1).func_181675_d();
        b.func_181662_b(width, height, 0.0).func_187315_a(u1, v1).func_181675_d();
        b.func_181662_b(width, 0.0, 0.0).func_187315_a(u1, v0).func_181675_d();
        b.func_181662_b(0.0, 0.0, 0.0).func_187315_a(u0, v0).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();
    }

    private static ResourceLocation resource(String path) {
        return new ResourceLocation("farmers_future_delight", path);
    }
}
