// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.RenderItem: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

public class RenderItem {
    public float field_77023_b;  // zLevel
    public void func_110549_a(net.minecraft.client.resources.IResourceManager p0) { }  // onResourceManagerReload
    public void func_175030_a(net.minecraft.client.gui.FontRenderer p0, net.minecraft.item.ItemStack p1, int p2, int p3) { }  // renderItemOverlays
    public void func_180450_b(net.minecraft.item.ItemStack p0, int p1, int p2) { }  // renderItemAndEffectIntoGUI
    public void func_180453_a(net.minecraft.client.gui.FontRenderer p0, net.minecraft.item.ItemStack p1, int p2, int p3, String p4) { }  // renderItemOverlayIntoGUI
    public void func_180454_a(net.minecraft.item.ItemStack p0, net.minecraft.client.renderer.block.model.IBakedModel p1) { }  // renderItem
    public void func_181564_a(net.minecraft.item.ItemStack p0, net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType p1) { }  // renderItem
    /**
     * Always gives null, where the game's method falls back to the missing model and so never
     * returns null.
     */
    public net.minecraft.client.renderer.block.model.IBakedModel func_184393_a(net.minecraft.item.ItemStack p0, net.minecraft.world.World p1, net.minecraft.entity.EntityLivingBase p2) { return null; }  // getItemModelWithOverrides
    public void func_191962_a(net.minecraft.item.ItemStack p0, int p1, int p2, net.minecraft.client.renderer.block.model.IBakedModel p3) { }  // renderItemModelIntoGUI
}
