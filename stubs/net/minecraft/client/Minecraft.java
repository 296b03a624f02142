// Stand-in for Minecraft 1.12.2's net.minecraft.client.Minecraft: only what the mod calls, doing the least that lets it run.
package net.minecraft.client;

public class Minecraft {
    private static final Minecraft field_71432_P = new Minecraft();  // instance
    // No client runs here: the stand-in client has settings, a font, an offline session, a
    // texture atlas and an item renderer, but no world, player or window until a caller sets them.
    private final net.minecraft.util.Session field_71449_j = new net.minecraft.util.Session("Player", "00000000000000000000000000000000", "0", "legacy");  // session
    private final net.minecraft.client.renderer.texture.TextureMap textureMapBlocks = new net.minecraft.client.renderer.texture.TextureMap();
    public java.io.File field_71412_D = new java.io.File(".");  // mcDataDir
    public boolean field_71415_G;  // inGameHasFocus
    public net.minecraft.client.renderer.RenderGlobal field_71438_f;  // renderGlobal
    public net.minecraft.client.renderer.entity.RenderManager field_175616_W;  // renderManager
    public net.minecraft.client.entity.EntityPlayerSP field_71439_g;  // player
    public int field_71440_d = 480;  // displayHeight
    public net.minecraft.client.multiplayer.WorldClient field_71441_e;  // world
    public net.minecraft.client.multiplayer.PlayerControllerMP field_71442_b;  // playerController
    public int field_71443_c = 854;  // displayWidth
    public net.minecraft.client.particle.ParticleManager field_71452_i;  // effectRenderer
    public net.minecraft.client.gui.GuiIngame field_71456_v;  // ingameGUI
    public net.minecraft.client.renderer.EntityRenderer field_71460_t;  // entityRenderer
    public net.minecraft.client.gui.GuiScreen field_71462_r;  // currentScreen
    public net.minecraft.client.LoadingScreenRenderer field_71461_s = new net.minecraft.client.LoadingScreenRenderer(this);  // loadingScreen
    public net.minecraft.client.gui.FontRenderer field_71466_p = new net.minecraft.client.gui.FontRenderer();  // fontRenderer
    public net.minecraft.client.settings.GameSettings field_71474_y = new net.minecraft.client.settings.GameSettings();  // gameSettings
    public net.minecraft.util.Session func_110432_I() { return field_71449_j; }  // getSession
    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();
    public net.minecraft.client.renderer.texture.TextureManager func_110434_K() { return textureManager; }  // getTextureManager
    public java.net.Proxy func_110437_J() { return null; }  // getProxy
    private final net.minecraft.client.resources.SimpleReloadableResourceManager field_110451_am = new net.minecraft.client.resources.SimpleReloadableResourceManager();  // resourceManager
    public net.minecraft.client.resources.IResourceManager func_110442_L() { return field_110451_am; }  // getResourceManager
    public net.minecraft.client.resources.LanguageManager func_135016_M() { return null; }  // getLanguageManager
    public net.minecraft.client.multiplayer.ServerData func_147104_D() { return null; }  // getCurrentServerData
    /**
     * The new screen always gets a fixed 427 by 240 size here, rather than one scaled from the
     * window as in Minecraft. A null screen also stays null instead of being replaced by a menu.
     */
    public void func_147108_a(net.minecraft.client.gui.GuiScreen p0) { if (field_71462_r != null) field_71462_r.func_146281_b(); field_71462_r = p0; if (p0 != null) p0.func_146280_a(this, 427, 240); }  // displayGuiScreen
    public net.minecraft.client.shader.Framebuffer func_147110_a() { return null; }  // getFramebuffer
    public boolean func_147113_T() { return false; }  // isGamePaused
    public net.minecraft.client.network.NetHandlerPlayClient func_147114_u() { return null; }  // getConnection
    public net.minecraft.client.renderer.texture.TextureMap func_147117_R() { return textureMapBlocks; }  // getTextureMapBlocks
    public net.minecraft.client.audio.SoundHandler func_147118_V() { return null; }  // getSoundHandler
    public net.minecraft.client.resources.SkinManager func_152342_ad() { return null; }  // getSkinManager
    /**
     * Ignores the task and returns null. Minecraft runs the task or queues it, and returns its
     * future.
     */
    public com.google.common.util.concurrent.ListenableFuture func_152343_a(java.util.concurrent.Callable p0) { return null; }  // addScheduledTask
    /**
     * Runs the task at once on the caller's thread and returns a completed future. This fits
     * func_152345_ab always reporting the client thread; Minecraft queues tasks that come from
     * other threads.
     */
    public com.google.common.util.concurrent.ListenableFuture<Object> func_152344_a(Runnable p0) { p0.run(); return com.google.common.util.concurrent.Futures.immediateFuture(null); }  // addScheduledTask
    public boolean func_152345_ab() { return true; }  // isCallingFromMinecraftThread
    public com.mojang.authlib.minecraft.MinecraftSessionService func_152347_ac() { return null; }  // getSessionService
    public net.minecraft.client.renderer.ItemRenderer func_175597_ag() { return null; }  // getItemRenderer
    public net.minecraft.client.renderer.entity.RenderManager func_175598_ae() { return field_175616_W; }  // getRenderManager
    private final net.minecraft.client.renderer.RenderItem renderItem = new net.minecraft.client.renderer.RenderItem();
    public net.minecraft.client.renderer.RenderItem func_175599_af() { return renderItem; }  // getRenderItem
    public void func_175601_h() { }  // updateDisplay
    public net.minecraft.entity.Entity func_175606_aa() { return null; }  // getRenderViewEntity
    public boolean func_181540_al() { return false; }  // isConnectedToRealms
    public net.minecraft.client.gui.toasts.GuiToast func_193033_an() { return null; }  // getToastGui
    public boolean func_71355_q() { return false; }  // isDemo
    public net.minecraft.world.storage.ISaveFormat func_71359_d() { return null; }  // getSaveLoader
    /**
     * Empty here, so no integrated server starts, unlike Minecraft.
     */
    public void func_71371_a(String p0, String p1, net.minecraft.world.WorldSettings p2) { }  // launchIntegratedServer
    public static long func_71386_F() { return System.nanoTime() / 1000000L; }  // getSystemTime
    public net.minecraft.server.integrated.IntegratedServer func_71401_C() { return null; }  // getIntegratedServer
    public static net.minecraft.client.Minecraft func_71410_x() { return field_71432_P; }  // getMinecraft
    public int func_90020_K() { return 0; }  // getLimitFramerate
}
