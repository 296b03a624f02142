/*
 * Defines a cod with a 0.5 by 0.3 hitbox. It supplies the bucket item, loot table, and ambient,
 * hurt, death and flop sounds that its schooling-fish base class asks for.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDItems;

public class EntityCod extends EntitySchoolingFish {
    public EntityCod(World world) {
        super(world);
        // Runs after the base constructor, so this width and height replace any size set there.
        func_70105_a(0.5F, 0.3F);
    }

    @Override
    protected ItemStack getBucketStack() {
        // The bucket stack comes from FFDItems.effectiveStack rather than a plain new stack of the
        // item.
        return FFDItems.effectiveStack(FFDItems.COD_BUCKET);
    }

    @Override
    protected net.minecraft.util.ResourceLocation func_184647_J() {
        return xy177.farmersfuturedelight.common.FFDEntityLootTables.COD;
    }

    @Override
    protected SoundEvent func_184639_G() {
        return xy177.farmersfuturedelight.common.registry.FFDSounds.COD_AMBIENT;
    }

    @Override
    protected SoundEvent func_184601_bQ(DamageSource source) {
        return xy177.farmersfuturedelight.common.registry.FFDSounds.COD_HURT;
    }

    @Override
    protected SoundEvent func_184615_bR() {
        return xy177.farmersfuturedelight.common.registry.FFDSounds.COD_DEATH;
    }

    @Override
    protected SoundEvent getFlopSound() {
        return xy177.farmersfuturedelight.common.registry.FFDSounds.COD_FLOP;
    }
}
