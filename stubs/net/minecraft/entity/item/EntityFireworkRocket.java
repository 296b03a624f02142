// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityFireworkRocket: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.entity.Entity;

public class EntityFireworkRocket extends Entity {
    public EntityFireworkRocket(World world) {
        super(world);
    }

    // isAttachedToEntity: the stand-in's rockets boost no one.
    public boolean func_191511_j() {
        return false;
    }

    private ItemStack fireworkStack = ItemStack.field_190927_a;
    private EntityLivingBase boostedEntity;

    public EntityFireworkRocket(World world, double x, double y, double z, ItemStack stack) {
        this(world);
        func_70107_b(x, y, z);
        fireworkStack = stack.func_77946_l();
    }

    public EntityFireworkRocket(World world, ItemStack stack, EntityLivingBase boosted) {
        this(world, boosted.field_70165_t, boosted.field_70163_u, boosted.field_70161_v, stack);
        boostedEntity = boosted;
    }
}
