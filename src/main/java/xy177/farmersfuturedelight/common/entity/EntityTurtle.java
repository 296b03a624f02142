/*
 * Defines a passive sea turtle that breathes under water, has 30 health and 0.25 movement speed,
 * and breeds with the item of the mod's seagrass block. When that item is unavailable, nothing
 * counts as its breeding item, so turtles cannot be bred.
 */
package xy177.farmersfuturedelight.common.entity;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

/**
 * The sea turtle: bred with seagrass, which is also what it drops.
 */
public class EntityTurtle extends net.minecraft.entity.passive.EntityAnimal {
    public EntityTurtle(World world) {
        super(world);
        func_70105_a(1.2F, 0.4F);
    }

    /**
     * The item of the mod's seagrass block, or null when that block is not registered.
     */
    @Nullable
    public static Item getPrimarySeagrassItem() {
        if (FFDBlocks.SEAGRASS == null || !FFDItems.isBlockRegistered(FFDBlocks.SEAGRASS)) return null;
        Item item = Item.func_150898_a(FFDBlocks.SEAGRASS);
        // The air item is treated like a missing item, since a block without an item form maps to
        // air.
        return item == null || item == net.minecraft.init.Items.field_190931_a ? null : item;
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(30.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.25D);
    }

    @Override
    public boolean func_70877_b(ItemStack stack) {
        Item seagrass = getPrimarySeagrassItem();
        // Looked up on each call, so it follows the seagrass block's registration state.
        return seagrass != null && stack.func_77973_b() == seagrass;
    }

    @Override
    public boolean func_70648_aU() {
        return true;
    }

    @Override
    public EntityAgeable func_90011_a(EntityAgeable ageable) {
        // The child is always a plain turtle, whatever the partner.
        return new EntityTurtle(field_70170_p);
    }

    @Override
    protected ResourceLocation func_184647_J() {
        return FFDEntityLootTables.TURTLE;
    }
}
