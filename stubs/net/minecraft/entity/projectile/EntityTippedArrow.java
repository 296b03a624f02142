// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityTippedArrow: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.projectile;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
public class EntityTippedArrow extends EntityArrow {
    public EntityTippedArrow(World world) {
        super(world);
    }

    public EntityTippedArrow(World world, double x, double y, double z) {
        super(world, x, y, z);
    }

    public EntityTippedArrow(World world, EntityLivingBase shooter) {
        super(world, shooter);
    }

    /**
     * Ignores the stack, unlike the game.
     */
    public void func_184555_a(ItemStack stack) {
    }
}
