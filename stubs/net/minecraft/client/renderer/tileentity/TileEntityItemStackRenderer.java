// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.tileentity.TileEntityItemStackRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.tileentity;

public class TileEntityItemStackRenderer {
    public void func_192838_a(net.minecraft.item.ItemStack p0, float p1) { }  // renderByItem
}
