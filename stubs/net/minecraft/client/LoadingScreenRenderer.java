// Stand-in for Minecraft 1.12.2's net.minecraft.client.LoadingScreenRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client;

public class LoadingScreenRenderer {
    public LoadingScreenRenderer() {
    }
    private net.minecraft.client.shader.Framebuffer field_146588_g;  // framebuffer
    /**
     * These show no loading screen here, unlike vanilla.
     */
    public void func_146586_a() { }  // setDoneWorking
    public void func_73718_a(int p0) { }  // setLoadingProgress
    public void func_73719_c(String p0) { }  // displayLoadingString
    public void func_73720_a(String p0) { }  // displaySavingString
    public void func_73721_b(String p0) { }  // resetProgressAndMessage

    public LoadingScreenRenderer(net.minecraft.client.Minecraft p0) {
        this.field_146588_g = new net.minecraft.client.shader.Framebuffer();
    }
}
