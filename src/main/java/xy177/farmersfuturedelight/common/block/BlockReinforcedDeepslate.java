/*
 * Defines a nearly indestructible deepslate block with very high hardness and blast resistance, no
 * drops, no silk-touch harvest, no piston movement, and immunity to the wither and ender dragon.
 * Its mining speed ignores the held tool. The speed is computed from potion effects, water and
 * ground state, then passed through Forge's break-speed event before being scaled down.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.boss.EntityDragon;
import net.minecraft.entity.boss.EntityWither;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.event.ForgeEventFactory;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class BlockReinforcedDeepslate extends Block {
    /**
     * Mining Fatigue multipliers indexed by amplifier; amplifiers above 3 reuse the last entry.
     */
    private static final float[] FATIGUE = new float[]{0.3F, 0.09F, 0.0027F, 8.1e-4F};

    public BlockReinforcedDeepslate() {
        super(Material.field_151576_e, MapColor.field_151670_w);
        this.setRegistryName("farmers_future_delight", "reinforced_deepslate");
        this.func_149663_c("farmers_future_delight.reinforced_deepslate");
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(55.0F);
        this.func_149752_b(2000.0F);
        this.func_149672_a(FFDSounds.DEEPSLATE);
    }

    /**
     * Returns break progress per tick. Because speed starts at 1, the held tool never helps; only
     * effects and the Forge event can change it.
     */
    public float func_180647_a(IBlockState state, EntityPlayer player, World world, BlockPos pos) {
        float speed = 1.0F;
        PotionEffect haste = player.func_70660_b(MobEffects.field_76422_e);
        PotionEffect fatigue = player.func_70660_b(MobEffects.field_76419_f);
        if (haste != null) {
            // Haste amplifier 0 gives a factor of 1.2, and amplifier 1 gives 1.4.
            speed *= 1.0F + 0.2F * (float)(haste.func_76458_c() + 1);
        }

        if (fatigue != null) {
            // Amplifier 0 scales speed by 0.3, and amplifier 5 is clamped to index 3.
            speed *= FATIGUE[Math.min(FATIGUE.length - 1, fatigue.func_76458_c())];
        }

        if (player.func_70055_a(Material.field_151586_h) && !EnchantmentHelper.func_185287_i(player)) {
            speed /= 5.0F;
        }

        // Being off the ground divides by 5 again, so together with the water penalty the speed
        // drops to 1/25.
        if (!player.field_70122_E) {
            speed /= 5.0F;
        }

        // Negative event results are clamped to 0. With no effects and on the ground, 1/55/30 is
        // about 0.000606 per tick, roughly 1650 ticks to break.
        return Math.max(0.0F, ForgeEventFactory.getBreakSpeed(player, state, speed, pos)) / 55.0F / 30.0F;
    }

    /**
     * Leaves drops empty, so breaking yields nothing.
     */
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
    }

    public boolean canSilkHarvest(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
        return false;
    }

    public EnumPushReaction func_149656_h(IBlockState state) {
        return EnumPushReaction.BLOCK;
    }

    /**
     * The wither and ender dragon cannot destroy it; other entities fall back to the base check.
     */
    public boolean canEntityDestroy(IBlockState state, IBlockAccess world, BlockPos pos, Entity entity) {
        return !(entity instanceof EntityWither) && !(entity instanceof EntityDragon) && super.canEntityDestroy(state, world, pos, entity);
    }
}
