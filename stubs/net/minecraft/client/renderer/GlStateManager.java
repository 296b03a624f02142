// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.GlStateManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

/**
 * Every method here has an empty body, so nothing is set, cached or sent to OpenGL, unlike the
 * game's class, which tracks each setting and passes changes on to OpenGL.
 */
public class GlStateManager {
    /**
     * The game's blend factor enums hold the matching OpenGL constant for each value; these
     * constants hold none.
     */
    public static enum DestFactor {
        ONE, ONE_MINUS_SRC_ALPHA, ZERO
    }

    public static enum FogMode {
        LINEAR, EXP, EXP2
    }

    public static enum SourceFactor {
        ONE, SRC_ALPHA, SRC_COLOR, ZERO
    }

    public static void func_179084_k() { }  // disableBlend
    public static void func_179086_m(int p0) { }  // clear
    public static void func_179088_q() { }  // enablePolygonOffset
    public static void func_179089_o() { }  // enableCull
    public static void func_179090_x() { }  // disableTexture2D
    public static void func_179091_B() { }  // enableRescaleNormal
    public static void func_179092_a(int p0, float p1) { }  // alphaFunc
    public static void func_179094_E() { }  // pushMatrix
    public static void func_179096_D() { }  // loadIdentity
    public static void func_179097_i() { }  // disableDepth
    public static void func_179098_w() { }  // enableTexture2D
    public static void func_179099_b() { }  // popAttrib
    public static void func_179101_C() { }  // disableRescaleNormal
    public static void func_179102_b(float p0) { }  // setFogStart
    public static void func_179109_b(float p0, float p1, float p2) { }  // translate
    public static void func_179110_a(java.nio.FloatBuffer p0) { }  // multMatrix
    public static void func_179113_r() { }  // disablePolygonOffset
    public static void func_179114_b(float p0, float p1, float p2, float p3) { }  // rotate
    public static void func_179118_c() { }  // disableAlpha
    public static void func_179120_a(int p0, int p1, int p2, int p3) { }  // tryBlendFuncSeparate
    public static void func_179121_F() { }  // popMatrix
    public static void func_179123_a() { }  // pushAttrib
    public static void func_179124_c(float p0, float p1, float p2) { }  // color
    public static void func_179126_j() { }  // enableDepth
    public static void func_179128_n(int p0) { }  // matrixMode
    public static void func_179129_p() { }  // disableCull
    public static void func_179130_a(double p0, double p1, double p2, double p3, double p4, double p5) { }  // ortho
    public static void func_179131_c(float p0, float p1, float p2, float p3) { }  // color
    public static void func_179132_a(boolean p0) { }  // depthMask
    public static void func_179135_a(boolean p0, boolean p1, boolean p2, boolean p3) { }  // colorMask
    public static void func_179136_a(float p0, float p1) { }  // doPolygonOffset
    public static void func_179137_b(double p0, double p1, double p2) { }  // translate
    public static void func_179138_g(int p0) { }  // setActiveTexture
    public static void func_179140_f() { }  // disableLighting
    public static void func_179141_d() { }  // enableAlpha
    public static void func_179142_g() { }  // enableColorMaterial
    public static void func_179143_c(int p0) { }  // depthFunc
    public static void func_179145_e() { }  // enableLighting
    public static void func_179147_l() { }  // enableBlend
    public static void func_179152_a(float p0, float p1, float p2) { }  // scale
    public static void func_179153_c(float p0) { }  // setFogEnd
    public static void func_187401_a(net.minecraft.client.renderer.GlStateManager.SourceFactor p0, net.minecraft.client.renderer.GlStateManager.DestFactor p1) { }  // blendFunc
    public static void func_187426_b(float p0, float p1) { }  // glTexCoord2f
    public static void func_187428_a(net.minecraft.client.renderer.GlStateManager.SourceFactor p0, net.minecraft.client.renderer.GlStateManager.DestFactor p1, net.minecraft.client.renderer.GlStateManager.SourceFactor p2, net.minecraft.client.renderer.GlStateManager.DestFactor p3) { }  // tryBlendFuncSeparate
    public static void func_187430_a(net.minecraft.client.renderer.GlStateManager.FogMode p0) { }  // setFog
    public static void func_187435_e(float p0, float p1, float p2) { }  // glVertex3f
    public static void func_187437_J() { }  // glEnd
    public static void func_187441_d(float p0) { }  // glLineWidth
    public static void func_187447_r(int p0) { }  // glBegin
}
