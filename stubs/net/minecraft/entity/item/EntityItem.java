// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityItem: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.entity.Entity;

public class EntityItem extends Entity {

    private ItemStack item = ItemStack.field_190927_a;

    public EntityItem(World world) {
        super(world);
        func_70105_a(0.25F, 0.25F);
    }

    public EntityItem(World world, double x, double y, double z) {
        this(world);
        func_70107_b(x, y, z);
    }

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        this(world, x, y, z);
        item = stack;
    }

    public ItemStack func_92059_d() {
        return item;
    }

    public void func_92058_a(ItemStack stack) {
        item = stack;
    }

    private int pickupDelay;
    private String thrower;
    private String owner;

    /** The pickup delay counts down each tick, unless it is the game's 32767 (never). */
    @Override
    public void func_70071_h_() {
        // The game's update also moves, merges and ages the item, removing it after 6000 ticks;
        // beyond the base update, only the delay changes here.
        super.func_70071_h_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
    }

    public void func_174869_p() {
        pickupDelay = 10;
    }

    public void func_174867_a(int ticks) {
        pickupDelay = ticks;
    }

    public boolean func_174874_s() {
        return pickupDelay > 0;
    }

    public String func_145800_j() {
        return thrower;
    }

    public void func_145799_b(String thrower) {
        this.thrower = thrower;
    }

    public String func_145798_i() {
        return owner;
    }

    public void func_145797_a(String owner) {
        this.owner = owner;
    }
}
