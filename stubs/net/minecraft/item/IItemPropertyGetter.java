// Stand-in for Minecraft 1.12.2's net.minecraft.item.IItemPropertyGetter: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

public interface IItemPropertyGetter {
    float func_185085_a(net.minecraft.item.ItemStack p0, net.minecraft.world.World p1, net.minecraft.entity.EntityLivingBase p2);  // apply
}
