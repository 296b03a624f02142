/*
 * Drives iron-golem behaviour for villagers. A per-villager tick scans nearby living entities and
 * records two things as timestamps in the villager's entity NBT: when a golem was last sensed and
 * until when a hostile counts as in sight. While that hostile window lasts it wakes the villager,
 * and it lets panicking villagers try to summon a golem. Summoning needs enough nearby plain
 * villagers passing the same eligibility test, then searches random columns for a floor and body
 * space that pass the placement checks. A separate hook adjusts a village spawn roll.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockRailBase;
import net.minecraft.block.BlockStainedGlass;
import net.minecraft.block.BlockStainedGlassPane;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityEvoker;
import net.minecraft.entity.monster.EntityIllusionIllager;
import net.minecraft.entity.monster.EntityIronGolem;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.Village;
import net.minecraft.world.World;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.Event;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockCampfire;
import xy177.farmersfuturedelight.common.block.BlockConduit;
import xy177.farmersfuturedelight.common.block.BlockPowderSnow;
import xy177.farmersfuturedelight.common.block.BlockSweetBerryBush;
import xy177.farmersfuturedelight.common.entity.EntityDrowned;
import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.entity.EntityRavager;

public final class FFDVillagerGolems {
    /**
     * Tick before which the villager counts as having sensed a golem; wantsGolem refuses until now
     * reaches it.
     */
    private static final String DETECTED_UNTIL =
        "farmers_future_delight:golem_detected_until";
    /**
     * Next tick at which the golem sensor may run; a missing key reads as 0, so the first call
     * always senses.
     */
    private static final String NEXT_SENSOR =
        "farmers_future_delight:golem_sensor_at";
    /**
     * Tick until which isHostileNearby reports true, pushed 40 ticks ahead on each sighting.
     */
    private static final String HOSTILE_UNTIL =
        "farmers_future_delight:hostile_until";

    private FFDVillagerGolems() {
    }

    public static void tick(EntityVillager villager) {
        long now = villager.field_70170_p.func_82737_E();
        NBTTagCompound data = villager.getEntityData();
        // Sensing runs at most once every 200 ticks, e.g. at now 1000 the next sensor tick becomes
        // 1200, while the hostile checks below still run on every call.
        boolean sensor = now >= data.func_74763_f(NEXT_SENSOR);
        if (sensor) {
            data.func_74772_a(NEXT_SENSOR, now + 200L);
        }
        boolean hostile = false;
        for (EntityLivingBase nearby : villager.field_70170_p.func_72872_a(
            EntityLivingBase.class,
            villager.func_174813_aQ().func_186662_g(16.0D))) {
            // Entities failing this check are skipped for both golem and hostile detection.
            if (!nearby.func_70089_S()) {
                continue;
            }
            // Any golem found during a sensor pass blocks this villager from summoning for the
            // next 599 ticks.
            if (sensor && nearby instanceof EntityIronGolem) {
                remember(villager, now);
            }
            // A range of 0 marks a non-hostile type; distance is compared squared, so a pillager
            // at 14 blocks (196) is inside 15 (225) but one at 16 (256) is not.
            float radius = hostileRange(nearby);
            if (radius > 0.0F
                && villager.func_70068_e(nearby) <= radius * radius
                && villager.func_70685_l(nearby)) {
                hostile = true;
            }
        }
        // The 40-tick window keeps the villager treated as threatened briefly after the hostile
        // leaves range or sight.
        if (hostile) {
            data.func_74772_a(HOSTILE_UNTIL, now + 40L);
        }
        if (isHostileNearby(villager)) {
            FFDVillagerHomes.wake(villager);
        }
        // With one call per tick, a panicking villager attempts a summon during 20 of every 100
        // ticks and needs three eligible villagers from the 10-unit query.
        if (FFDVillagerRoutines.isPanicking(villager) && now % 100L < 20L) {
            summon(villager, 3);
        }
    }

    public static boolean isHostileNearby(EntityVillager villager) {
        // Strict comparison: with HOSTILE_UNTIL at 1040 this is true through tick 1039 and false
        // from 1040; an absent key reads 0 and gives false for non-negative times.
        return villager.field_70170_p.func_82737_E()
            < villager.getEntityData().func_74763_f(HOSTILE_UNTIL);
    }

    /**
     * Types are tested in this order by instanceof; an entity matching none returns 0, which tick
     * treats as harmless.
     */
    private static float hostileRange(EntityLivingBase entity) {
        if (entity instanceof EntityPillager) {
            return 15.0F;
        }
        if (entity instanceof EntityRavager || entity instanceof EntityEvoker
            || entity instanceof EntityIllusionIllager) {
            return 12.0F;
        }
        if (entity instanceof EntityVindicator) {
            return 10.0F;
        }
        if (entity instanceof EntityZombie || entity instanceof EntityDrowned
            || entity instanceof EntityVex) {
            return 8.0F;
        }
        return 0.0F;
    }

    public static void summon(EntityVillager villager, int required) {
        long now = villager.field_70170_p.func_82737_E();
        // The caller itself must be eligible before any neighbours are counted.
        if (!wantsGolem(villager, now)) {
            return;
        }
        List<EntityVillager> svilagers = villager.field_70170_p.func_72872_a(
            EntityVillager.class, villager.func_174813_aQ().func_186662_g(10.0D));
        int count = 0;
        // Counting stops as soon as required is reached; a required value of 0 or less passes
        // because count starts at 0.
        for (EntityVillager candidate : svilagers) {
            if (wantsGolem(candidate, now)) {
                count++;
                if (count >= required) {
                    break;
                }
            }
        }
        if (count < required) {
            return;
        }

        BlockPos center = villager.func_180425_c();
        // Up to 10 random columns, each offset -8 to 8 on x and z, are tried; each scan starts 6
        // above the villager and moves down at most 13 blocks.
        for (int i = 0; i < 10; i++) {
            int dx = villager.func_70681_au().nextInt(17) - 8;
            int dz = villager.func_70681_au().nextInt(17) - 8;
            BlockPos feet = center.func_177982_a(dx, 6, dz);
            // Scan downwards for a free spot standing on a suitable block
            for (int dy = 6; dy >= -6; dy--) {
                BlockPos support = feet.func_177977_b();
                // Failing either of these checks abandons the whole column instead of scanning
                // lower.
                if (!villager.field_70170_p.func_175667_e(support)
                    || !villager.field_70170_p.func_175723_af().func_177746_a(feet)) {
                    break;
                }
                IBlockState floor = villager.field_70170_p.func_180495_p(support);
                IBlockState air = villager.field_70170_p.func_180495_p(feet);
                // The feet block must be air or liquid above a suitable floor; otherwise the
                // candidate drops one block and the loop retries.
                if (!supportsGolem(floor)
                    || !(air.func_177230_c().isAir(air, villager.field_70170_p, feet)
                    || air.func_185904_a().func_76224_d())) {
                    feet = support;
                    continue;
                }

                EntityIronGolem golem = new EntityIronGolem(villager.field_70170_p);
                golem.func_70012_b(feet.func_177958_n() + 0.5D, feet.func_177956_o(),
                    feet.func_177952_p() + 0.5D,
                    villager.func_70681_au().nextFloat() * 360.0F, 0.0F);
                // The Forge spawn event is consulted first; only an explicit DENY vetoes, so
                // DEFAULT and ALLOW go on to the placement checks.
                Event.Result canSpawn = ForgeEventFactory.canEntitySpawn(
                    golem, villager.field_70170_p, (float) golem.field_70165_t,
                    (float) golem.field_70163_u, (float) golem.field_70161_v, false);
                if (canSpawn != Event.Result.DENY && canSpawn(golem, feet)
                    && villager.field_70170_p.func_72838_d(golem)) {
                    // Every villager from the 10-unit query is marked, not only the eligible ones,
                    // so none of them can summon again for 599 ticks.
                    for (EntityVillager caller : svilagers) {
                        remember(caller, now);
                    }
                    return;
                }
                // A rejected golem is discarded and the next random column is tried, not lower
                // spots in this one.
                golem.func_70106_y();
                break;
            }
        }
    }

    /**
     * Requires the block two above feet to pass the load check and the floor's top face to be
     * solid, then tests each of the three blocks the golem occupies.
     */
    private static boolean canSpawn(EntityIronGolem golem, BlockPos feet) {
        BlockPos support = feet.func_177977_b();
        if (!golem.field_70170_p.func_175667_e(feet.func_177981_b(2))
            || !golem.field_70170_p.func_180495_p(support)
            .isSideSolid(golem.field_70170_p, support, EnumFacing.UP)) {
            return false;
        }
        for (int dy = 0; dy < 3; dy++) {
            BlockPos point = feet.func_177981_b(dy);
            IBlockState state = golem.field_70170_p.func_180495_p(point);
            Block block = state.func_177230_c();
            // Fluid is read through the waterlogging API, so a fluid held inside a non-liquid
            // block also counts; the one compared material rejects at any height, and any other
            // liquid rejects only above the feet block.
            IBlockState fluid = WaterloggedBlockApi.getFluidState(golem.field_70170_p, point);
            if (state.func_185917_h() || state.func_185897_m()
                || block instanceof BlockRailBase
                || block == Blocks.field_150434_aF || block == Blocks.field_150480_ab
                || block == Blocks.field_150353_l || block == Blocks.field_150356_k
                || block == Blocks.field_189877_df
                || block instanceof BlockPowderSnow
                || block instanceof BlockSweetBerryBush
                || block == FFDItems.effectiveBlock(FFDBlocks.WITHER_ROSE)
                || (block instanceof BlockCampfire
                    && state.func_177229_b(BlockCampfire.LIT))
                || (fluid != null && (fluid.func_185904_a() == Material.field_151587_i
                    || (dy > 0 && fluid.func_185904_a().func_76224_d())))) {
                return false;
            }
        }
        // The final check uses the golem's current box, so it depends on the position already set
        // in summon.
        return golem.field_70170_p.func_72917_a(golem.func_174813_aQ(),
            golem);
    }

    private static boolean wantsGolem(EntityVillager villager, long now) {
        NBTTagCompound data = villager.getEntityData();
        // A missing last_slept reads as 0; the type-99 check accepts any numeric tag, so villagers
        // without one fail instead of measuring time from 0.
        long lastSlept = data.func_74763_f("farmers_future_delight:last_slept");
        // Only plain villagers that slept within the last day and saw no golem recently
        return villager.getClass() == EntityVillager.class
            && villager.func_70089_S() && !villager.func_175446_cd()
            && data.func_150297_b("farmers_future_delight:last_slept", 99)
            && now >= lastSlept && now - lastSlept < 24000L
            && now >= data.func_74763_f(DETECTED_UNTIL);
    }

    /**
     * Example: called at now 1000, the villager is blocked until 1599 and wantsGolem passes again
     * from tick 1599.
     */
    private static void remember(EntityVillager villager, long now) {
        villager.getEntityData().func_74772_a(DETECTED_UNTIL, now + 599L);
    }

    /**
     * A floor qualifies only if its block is outside the exclusion list and either passes the
     * material check or is powder snow.
     */
    private static boolean supportsGolem(IBlockState state) {
        Block block = state.func_177230_c();
        return !(block instanceof BlockLeaves
            || block instanceof BlockStainedGlass
            || block instanceof BlockStainedGlassPane
            || block == Blocks.field_150321_G
            || block == Blocks.field_150434_aF
            || block == Blocks.field_150410_aZ
            || block == Blocks.field_150359_w
            || block == Blocks.field_150432_aD
            || block == Blocks.field_185778_de
            || block == Blocks.field_150335_W
            || block == Blocks.field_150426_aN
            || block == Blocks.field_150461_bJ
            || block == Blocks.field_180398_cJ
            || block instanceof BlockConduit
        ) && (state.func_185904_a().func_76220_a()
            || block instanceof BlockPowderSnow);
    }

    // Forces a vanilla village spawn roll of 0 to 1 when every villager in range is a plain villager
    public static int legacySpawnRoll(int roll, Village village) {
        // Non-zero rolls and subclassed villages pass through unchanged.
        if (roll != 0 || village.getClass() != Village.class) {
            return roll;
        }
        // The world is read reflectively from a private field; a null world, or one where
        // field_72995_K is set, keeps the roll.
        World world = ObfuscationReflectionHelper.getPrivateValue(
            Village.class, village, "field_75586_a");
        if (world == null || world.field_72995_K) {
            return roll;
        }
        // The box is built around the village's func_180608_a position and grown by func_75568_b
        // on x and z and by 4 vertically.
        AxisAlignedBB area = new AxisAlignedBB(village.func_180608_a())
            .func_72314_b(village.func_75568_b(), 4.0D, village.func_75568_b());
        List<EntityVillager> villagers = world.func_72872_a(
            EntityVillager.class, area);
        // An empty result keeps the roll at 0, so a box with no villagers never forces the change.
        if (villagers.isEmpty()) {
            return roll;
        }
        for (EntityVillager villager : villagers) {
            // A single subclassed villager in the box is enough to keep the original roll.
            if (villager.getClass() != EntityVillager.class) {
                return roll;
            }
        }
        return 1;
    }
}
