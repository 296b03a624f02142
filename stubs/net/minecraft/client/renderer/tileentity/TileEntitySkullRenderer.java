// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.tileentity.TileEntitySkullRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.tileentity;

public class TileEntitySkullRenderer {
    /**
     * Null here; the game's renderer sets it on registration.
     */
    public static net.minecraft.client.renderer.tileentity.TileEntitySkullRenderer field_147536_b;  // instance
    public void func_188190_a(float p0, float p1, float p2, net.minecraft.util.EnumFacing p3, float p4, int p5, com.mojang.authlib.GameProfile p6, int p7, float p8) { }  // renderSkull
    public void func_192841_a(net.minecraft.tileentity.TileEntity p0, double p1, double p2, double p3, float p4, int p5, float p6) { }  // render
    public void func_192841_a(net.minecraft.tileentity.TileEntitySkull p0, double p1, double p2, double p3, float p4, int p5, float p6) { }  // render
}
