// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemArrow: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityTippedArrow;
import net.minecraft.world.World;

public class ItemArrow extends Item {

    public EntityArrow func_185052_a(World world, ItemStack stack, EntityLivingBase shooter) {
        EntityTippedArrow arrow = new EntityTippedArrow(world, shooter);
        arrow.func_184555_a(stack);
        return arrow;
    }
}
