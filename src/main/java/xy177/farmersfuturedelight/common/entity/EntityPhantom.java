/*
 * Defines a small flying undead mob with its own loot table. It is 0.9 by 0.5 in size, has 20
 * health and 6 attack damage, and gives 5 experience.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.entity.EnumCreatureAttribute;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.EntityFlying;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDEntityLootTables;

/**
 * The phantom: an undead flying mob whose kills count for the crossbow advancements and whose
 * drops come from its own loot table.
 */
public class EntityPhantom extends EntityFlying implements IMob {
    public EntityPhantom(World world) {
        super(world);
        func_70105_a(0.9F, 0.5F);
        field_70728_aV = 5;
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D);
        // Attack damage has to be registered here because the flying base class does not register
        // it, so a plain lookup would find no attribute to set.
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(6.0D);
    }

    @Override
    public EnumCreatureAttribute func_70668_bt() {
        // Undead, so effects that act on undead mobs, such as Smite, apply to it.
        return EnumCreatureAttribute.UNDEAD;
    }

    @Override
    protected ResourceLocation func_184647_J() {
        return FFDEntityLootTables.PHANTOM;
    }
}
