/*
 * Implements two Nether features, each switched off by its FFDConfig mode. Lava resting on soul
 * soil, with blue ice beside or above it and no water around it, is turned into basalt through the
 * Forge fluid-place event. Boots enchanted with Soul Speed add an attribute modifier on
 * SharedMonsterAttributes.field_111263_d every living tick while the entity is over soul sand or
 * soul soil. A fixed UUID lets that modifier be found again, replaced when its amount changes and
 * removed when the conditions end. On the client side the tick only spawns particles; the server
 * side manages the modifier, boot wear and sound.
 */
package xy177.farmersfuturedelight.common;

import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDEnchantments;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * Basalt generation and Soul Speed handling for the Nether materials.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDNetherMaterials {
    /**
     * A fixed id lets each tick find and replace the same modifier instead of stacking copies.
     */
    private static final UUID SOUL_SPEED_ID = UUID.fromString("87f46a96-686f-4796-b035-22e16ee9e038");

    private FFDNetherMaterials() {}

    // ------------------------------------------------------------------- basalt

    /** Turns lava above soul soil next to blue ice into basalt; returns true if the block was placed. */
    public static boolean basalt(World world, BlockPos pos, IBlockState state) {
        // Gives up on the side where field_72995_K is set, when the state's material is not
        // Material.field_151587_i, or when basaltMode is DISABLED.
        if (world.field_72995_K || state.func_185904_a() != Material.field_151587_i || FFDConfig.basaltMode == FFDConfig.FeatureMode.DISABLED) {
            return false;
        }
        IBlockState below = world.func_180495_p(pos.func_177977_b());
        if (!path(below, "soul_soil")) {
            return false;
        }
        boolean blueIce = false;
        // DOWN is left out because the block below has already been checked to be soul soil.
        for (EnumFacing facing : new EnumFacing[]{EnumFacing.UP, EnumFacing.NORTH, EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.EAST}) {
            IBlockState around = world.func_180495_p(pos.func_177972_a(facing));
            if (around.func_185904_a() == Material.field_151586_h) {
                return false; // water adjacent: leave it to the regular lava/water interaction
            }
            // Scanning goes on after blue ice is found, so water on a later side still blocks the
            // conversion.
            blueIce |= path(around, "blue_ice");
        }
        if (blueIce) {
            Block block = FFDItems.effectiveBlock(FFDBlocks.BASALT);
            // A null result or the air block both abort without placing anything.
            if (block == null || block == Blocks.field_150350_a) {
                return false;
            }
            // The block state returned by the Forge event is the one set, so other handlers can
            // change what forms.
            IBlockState placed = ForgeEventFactory.fireFluidPlaceBlockEvent(world, pos, pos, block.func_176223_P());
            world.func_180501_a(pos, placed, 3);
            world.func_175718_b(1501, pos, 0);
            return true;
        }
        return false;
    }

    /**
     * Only the registry path is compared and the namespace is ignored, so a soul_soil or blue_ice
     * block from any mod matches; a block with no registry name never matches.
     */
    private static boolean path(IBlockState state, String resourcePath) {
        ResourceLocation key = state.func_177230_c().getRegistryName();
        return key != null && resourcePath.equals(key.func_110623_a());
    }

    // ---------------------------------------------------- soul speed (per entity)

    public static int soulSpeed(EntityLivingBase entity) {
        if (FFDConfig.soulSpeedMode == FFDConfig.FeatureMode.DISABLED) {
            return 0;
        }
        // Returns the highest Soul Speed level found on the feet-slot item, or 0 when the
        // enchantment is absent or the feature is disabled.
        int level = 0;
        Map<Enchantment, Integer> enchants = EnchantmentHelper.func_82781_a(entity.func_184582_a(EntityEquipmentSlot.FEET));
        for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
            if (entry.getKey() == FFDEnchantments.SOUL_SPEED) {
                level = Math.max(level, entry.getValue());
            }
        }
        return level;
    }

    public static boolean soulGround(EntityLivingBase entity) {
        // Samples 0.2 below the bottom of the bounding box, so the block underfoot is found even
        // when the entity sits slightly above it. Blocks.field_150425_aM or any block with the
        // path soul_soil counts.
        BlockPos pos = new BlockPos(entity.field_70165_t, entity.func_174813_aQ().field_72338_b - 0.2, entity.field_70161_v);
        IBlockState state = entity.field_70170_p.func_180495_p(pos);
        return state.func_177230_c() == Blocks.field_150425_aM || path(state, "soul_soil");
    }

    /** True for living entities wearing Soul Speed boots. */
    public static boolean ignoreSoulSand(Entity entity) {
        return entity instanceof EntityLivingBase && soulSpeed((EntityLivingBase) entity) > 0;
    }

    @SubscribeEvent
    public static void living(LivingEvent.LivingUpdateEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        int item = soulSpeed(entity);
        IAttributeInstance instance = entity.func_110148_a(SharedMonsterAttributes.field_111263_d);
        // Entities without this attribute are skipped entirely.
        if (instance == null) {
            return;
        }
        AttributeModifier current = instance.func_111127_a(SOUL_SPEED_ID);
        boolean flying = entity.func_184613_cA() || (entity instanceof EntityPlayer && ((EntityPlayer) entity).field_71075_bZ.field_75100_b);
        boolean ground = soulGround(entity);
        // The boost is wanted when the level is above 0, the entity is not riding or flying, and
        // it is either over soul ground or airborne while already holding the modifier. A jump off
        // soul ground therefore keeps the boost until the entity lands on other ground.
        boolean wanted = item > 0 && !entity.func_184218_aH() && !flying && (ground || (current != null && !entity.field_70122_E));
        // Each level adds 35% to the base 0.03: level 1 gives 0.03 × 1.35 = 0.0405, and level 3
        // gives 0.03 × 2.05 = 0.0615.
        double bonus = 0.03D * (1.0D + item * 0.35D);
        // Squared horizontal motion at or above 1e-10 counts as moving, so any real drift
        // qualifies.
        boolean moving = entity.field_70159_w * entity.field_70159_w + entity.field_70179_y * entity.field_70179_y >= 1.0E-10D;
        if (entity.field_70170_p.field_72995_K) { // walking-over particles
            if (item > 0 && !flying && ground && entity.field_70122_E && moving && entity.field_70173_aa % 5 == 0) {
                FarmerFutureDelight.proxy.spawnSoulParticle(entity);
            }
            return;
        }
        // An existing modifier is removed when it is no longer wanted or its amount no longer
        // matches, for example after boots with another level are put on. The next step re-adds it
        // with the current bonus.
        if (current != null && (!wanted || current.func_111164_d() != bonus)) {
            instance.func_111124_b(current);
        }
        if (wanted && instance.func_111127_a(SOUL_SPEED_ID) == null) {
            // Operation 0 adds the bonus straight onto the attribute's base value.
            instance.func_111121_a(new AttributeModifier(SOUL_SPEED_ID, "Soul speed", bonus, 0).func_111168_a(false));
        }
        // Wear and sound happen only while the entity stands on soul ground with the boost wanted.
        if (!wanted || !entity.field_70122_E || !ground) {
            return;
        }
        // A 4% chance each tick damages the boots by one point, which averages one point per 25
        // ticks of contact.
        if (entity.func_70681_au().nextFloat() < 0.04F) {
            entity.func_184582_a(EntityEquipmentSlot.FEET).func_77972_a(1, entity);
        }
        // On every fifth tick while moving, a 35% chance plays SOUL_ESCAPE at a pitch between 0.6
        // and 1.0.
        if (moving && entity.field_70173_aa % 5 == 0 && entity.func_70681_au().nextFloat() < 0.35F) {
            entity.func_184185_a(FFDSounds.SOUL_ESCAPE, 0.6F, 0.6F + entity.func_70681_au().nextFloat() * 0.4F);
        }
    }
}
