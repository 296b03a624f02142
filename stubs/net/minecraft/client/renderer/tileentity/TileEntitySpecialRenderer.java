// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;

public abstract class TileEntitySpecialRenderer<T extends TileEntity> {
    /**
     * Entries stay null; the game fills all ten.
     */
    public static final net.minecraft.util.ResourceLocation[] field_178460_a = new net.minecraft.util.ResourceLocation[10];  // DESTROY_STAGES
    public void func_147499_a(net.minecraft.util.ResourceLocation p0) { }  // bindTexture
    public void func_192841_a(T p0, double p1, double p2, double p3, float p4, int p5, float p6) { }  // render
}
