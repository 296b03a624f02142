// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.ScaledResolution: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class ScaledResolution {
    public ScaledResolution() {
    }
    public double func_78324_d() { return 0; }  // getScaledHeight_double
    /**
     * Always 0 here; Minecraft's scale factor is at least 1.
     */
    public int func_78325_e() { return 0; }  // getScaleFactor
    public int func_78326_a() { return 0; }  // getScaledWidth
    public double func_78327_c() { return 0; }  // getScaledWidth_double
    public int func_78328_b() { return 0; }  // getScaledHeight

    public ScaledResolution(net.minecraft.client.Minecraft p0) {
    }
}
