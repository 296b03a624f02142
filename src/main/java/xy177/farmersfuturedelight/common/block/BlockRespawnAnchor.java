/*
 * Respawn anchor block holding a charge of 0 to 4, raised by using the fuel item on it. Using a
 * charged anchor in dimension -1 records it as the player's spawn through FFDBedHooks. Anywhere
 * else the anchor removes itself and explodes. When water is next to it, a ThreadLocal marks the
 * explosion centre so that protectWaterloggedExplosion empties that explosion's block list.
 * safeLocation and safePosition search around a charged anchor for a standing spot, and consume
 * takes away one charge.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.BlockLiquid;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.core.FFDBedHooks;

/**
 * Registered on the event bus so the static protectWaterloggedExplosion handler receives explosion
 * events.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class BlockRespawnAnchor extends BlockFutureStone {

    /**
     * Charge property named "charges", limited to 0 through 4; light, comparator output and
     * metadata are all derived from it.
     */
    public static final PropertyInteger CHARGE = PropertyInteger.func_177719_a("charges", 0, 4);
    // Centre of an anchor explosion next to water; its block damage is cleared in protectWaterloggedExplosion
    private static final ThreadLocal<BlockPos> WATER_PROTECTED_EXPLOSION = new ThreadLocal<>();
    /**
     * Horizontal {x, z} offsets tried by safeLocation: the four sides first, then the four
     * corners.
     */
    private static final int[][] OFFSETS = { { 0, -1 }, { -1, 0 }, { 0, 1 }, { 1, 0 }, { -1, -1 }, { 1, -1 }, { -1, 1 }, { 1, 1 } };

    public BlockRespawnAnchor() {
        super("respawn_anchor", 50, 1200, SoundType.field_185851_d, 3);
        func_149752_b(2000);
        setMapColor(MapColor.field_151654_J);
        // New anchors start with no charge.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(CHARGE, 0));
    }

    /**
     * The BLOCK push reaction stops pistons from moving the anchor.
     */
    public EnumPushReaction func_149656_h(IBlockState state) {
        return EnumPushReaction.BLOCK;
    }

    /**
     * Charging takes priority: below 4 charges, using the fuel item adds one charge. The client
     * just returns true, so only the server changes the state, takes the item and plays the sound.
     */
    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        int charges = state.func_177229_b(CHARGE).intValue();
        ItemStack held = player.func_184586_b(hand);
        Item fuel = Item.func_150898_a(Blocks.field_150426_aN);
        if (charges < 4 && held.func_77973_b() == fuel) {
            if (!world.field_72995_K) {
                world.func_180501_a(pos, state.func_177226_a(CHARGE, charges + 1), 3);
                if (!player.field_71075_bZ.field_75098_d) {
                    held.func_190918_g(1);
                }
                world.func_184133_a(null, pos, FFDSounds.RESPAWN_ANCHOR_CHARGE, SoundCategory.BLOCKS, 1, 1);
                // The advancement fires only on the use that fills the anchor, for example going
                // from 3 to 4.
                if (charges + 1 == 4 && player instanceof EntityPlayerMP) {
                    FFDAdvancements.CHARGE_RESPAWN_ANCHOR.trigger((EntityPlayerMP)player);
                }
            }
            return true;
        } else if (charges != 0 && (charges >= 4 || hand != EnumHand.MAIN_HAND || player.func_184592_cb().func_77973_b() != fuel)) {
            if (world.field_72995_K) {
                return true;
            }
            // In dimension -1 the anchor sets spawn instead of exploding; nothing happens if it is
            // already this player's anchor spawn.
            if (world.field_73011_w.getDimension() == -1) {
                if (!FFDBedHooks.isAnchorSpawn(player, pos)) {
                    player.func_180473_a(pos, false);
                    // The anchor is recorded, with a message and sound, only if the bed location
                    // for dimension -1 now equals this position and is not forced.
                    if (pos.equals(player.getBedLocation(-1)) && !player.isSpawnForced(-1)) {
                        FFDBedHooks.setAnchorSpawn(player, pos);
                        player.func_145747_a(new TextComponentTranslation("farmers_future_delight.bed.spawn_set", new Object[0]));
                        world.func_184133_a(null, pos, FFDSounds.RESPAWN_ANCHOR_SET_SPAWN, SoundCategory.BLOCKS, 1, 1);
                    }
                }
            } else {
                // Water counts as present when the block above holds water. It also counts when
                // any horizontal neighbour is a source per WaterloggedBlockApi, or is a water
                // liquid whose level (low three bits) is at most 6 with no water under it. For
                // example, level 7 never counts, and level 3 counts only with no water below.
                boolean water = WaterloggedBlockApi.containsWater(world, pos.func_177984_a());
                for (EnumFacing facing : EnumFacing.field_176754_o) {
                    BlockPos adjacent = pos.func_177972_a(facing);
                    IBlockState fluid = world.func_180495_p(adjacent);
                    if (WaterloggedBlockApi.isWaterSource(world, adjacent) || fluid.func_185904_a() == Material.field_151586_h && fluid.func_177230_c() instanceof BlockLiquid && (fluid.func_177229_b(BlockLiquid.field_176367_b).intValue() & 7) <= 6 && !WaterloggedBlockApi.containsWater(world, adjacent.func_177977_b())) {
                        water = true;
                    }
                }
                // The anchor block is cleared before the explosion runs, so the explosion does not
                // act on the anchor itself.
                world.func_175698_g(pos);
                // The prior marker is saved and restored in finally, so an enclosing marked
                // explosion keeps its centre and an exception cannot leave this centre set.
                BlockPos previous = WATER_PROTECTED_EXPLOSION.get();
                if (water) {
                    WATER_PROTECTED_EXPLOSION.set(pos.func_185334_h());
                }
                try {
                    // Strength-5 explosion at the block centre, which is the same point
                    // protectWaterloggedExplosion compares against.
                    world.func_72885_a(null, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, 5, true, true);
                } finally {
                    if (previous == null) {
                        WATER_PROTECTED_EXPLOSION.remove();
                    } else {
                        WATER_PROTECTED_EXPLOSION.set(previous);
                    }
                }
            }
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void protectWaterloggedExplosion(ExplosionEvent.Detonate event) {
        BlockPos pos = WATER_PROTECTED_EXPLOSION.get();
        // Only the explosion whose position is exactly the marked block centre (distance 0) loses
        // its block list; other explosions on this thread while the marker is set are untouched.
        if (pos != null && event.getExplosion().getPosition().func_186679_c(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5) == 0) {
            event.getAffectedBlocks().clear();
        }
    }

    @Nullable
    public static BlockPos safePosition(World world, BlockPos anchor) {
        Vec3d position = safeLocation(world, anchor);
        // Converts the found point to its block position, or gives null when no spot was found.
        return position == null ? null : new BlockPos(position);
    }

    @Nullable
    public static Vec3d safeLocation(World world, BlockPos anchor) {
        // Only a charged anchor in dimension -1 gives a location; any other dimension, any other
        // block, or an empty anchor yields null.
        if (world.field_73011_w.getDimension() != -1) {
            return null;
        }
        IBlockState state = world.func_180495_p(anchor);
        if (!(state.func_177230_c() instanceof BlockRespawnAnchor) || state.func_177229_b(CHARGE).intValue() == 0) {
            return null;
        }
        // The first pass rejects spots in or on dangerous blocks. Only if all 25 candidates (8
        // offsets × 3 heights, then the block above) fail does the second pass retry them ignoring
        // danger.
        for (boolean checkDangerous : new boolean[] { true, false }) {
            for (int height : new int[] { 0, -1, 1 }) {
                for (int[] offset : OFFSETS) {
                    Vec3d position = safe(world, anchor.func_177982_a(offset[0], height, offset[1]), checkDangerous);
                    if (position != null) {
                        return position;
                    }
                }
            }
            Vec3d position = safe(world, anchor.func_177984_a(), checkDangerous);
            if (position != null) {
                return position;
            }
        }
        return null;
    }

    @Nullable
    private static Vec3d safe(World world, BlockPos pos, boolean checkDangerous) {
        if (checkDangerous && dangerous(world.func_180495_p(pos))) {
            return null;
        }
        // Standing height inside pos is the top of pos's own box, or else the top of the box below
        // minus 1. A full block below gives 0, so feet sit at pos.y, and a slab below (top 0.5)
        // gives -0.5. A height of 1 or more, or no floor at all (negative infinity), is rejected.
        AxisAlignedBB floor = floor(world, pos);
        AxisAlignedBB below = floor == null ? floor(world, pos.func_177977_b()) : null;
        double height = floor != null ? floor.field_72337_e : below != null ? below.field_72337_e - 1 : Double.NEGATIVE_INFINITY;
        // The block below is checked for danger only when the player actually stands on it, that
        // is, when the height is 0 or less.
        if (!Double.isFinite(height) || height >= 1 || checkDangerous && height <= 0 && dangerous(world.func_180495_p(pos.func_177977_b()))) {
            return null;
        }
        double x = pos.func_177958_n() + 0.5;
        double y = pos.func_177956_o() + height;
        double z = pos.func_177952_p() + 0.5;
        // Player-sized box, 0.6 wide and 1.8 tall, at the found height. It must pass the check on
        // world.func_175723_af(), and func_184144_a must return no boxes for it.
        AxisAlignedBB bounds = new AxisAlignedBB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
        if (!world.func_175723_af().func_177743_a(bounds) || !world.func_184144_a(null, bounds).isEmpty()) {
            return null;
        }
        // Two specific blocks at foot or head level also reject the spot.
        if (world.func_180495_p(pos).func_177230_c() == Blocks.field_150384_bq || world.func_180495_p(pos.func_177984_a()).func_177230_c() == Blocks.field_150384_bq
                || world.func_180495_p(pos).func_177230_c() == Blocks.field_185775_db || world.func_180495_p(pos.func_177984_a()).func_177230_c() == Blocks.field_185775_db) {
            return null;
        }
        return new Vec3d(x, y, z);
    }

    @Nullable
    private static AxisAlignedBB floor(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c().isLadder(state, world, pos, (net.minecraft.entity.EntityLivingBase)null)
                || state.func_177230_c() instanceof BlockTrapDoor && state.func_177229_b(BlockTrapDoor.field_176283_b).booleanValue()) {
            return null;
        }
        return state.func_185890_d(world, pos);
    }

    /**
     * Danger covers two materials, two specific blocks and any campfire. It is applied to the
     * target block and, when standing on it, the block below.
     */
    private static boolean dangerous(IBlockState state) {
        return state.func_185904_a() == Material.field_151587_i
                || state.func_185904_a() == Material.field_151570_A
                || state.func_177230_c() == Blocks.field_150480_ab
                || state.func_177230_c() == Blocks.field_189877_df
                || state.func_177230_c() instanceof BlockCampfire;
    }

    /**
     * Removes one charge and plays the deplete sound. It does nothing unless pos holds an anchor
     * with at least one charge, so the charge never drops below 0.
     */
    public static void consume(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() instanceof BlockRespawnAnchor && state.func_177229_b(CHARGE).intValue() > 0) {
            world.func_180501_a(pos, state.func_177226_a(CHARGE, state.func_177229_b(CHARGE).intValue() - 1), 3);
            world.func_184133_a(null, pos, FFDSounds.RESPAWN_ANCHOR_DEPLETE, SoundCategory.BLOCKS, 1, 1);
        }
    }

    /**
     * Empty anchors show no effects. Charged ones play the ambient sound on about 1 in 100 calls,
     * and on each call spawn one particle at a random point on the top face with speed below 0.04.
     */
    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random random) {
        if (state.func_177229_b(CHARGE).intValue() == 0) {
            return;
        }
        if (random.nextInt(100) == 0) {
            world.func_184134_a(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, FFDSounds.RESPAWN_ANCHOR_AMBIENT, SoundCategory.BLOCKS, 1, 1, false);
        }
        FarmerFutureDelight.proxy.spawnReversePortalParticle(world, pos.func_177958_n() + 1 - random.nextDouble(), pos.func_177956_o() + 1, pos.func_177952_p() + 1 - random.nextDouble(), random.nextFloat() * 0.04);
    }

    @Override
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        int charges = state.func_177229_b(CHARGE).intValue();
        // Light is 0 when empty, otherwise charges*15/4 in integer steps: 1→3, 2→7, 3→11, 4→15.
        return charges == 0 ? 0 : Math.max(1, charges * 15 / 4);
    }

    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    /**
     * Comparator output uses the same scale, from 0 for empty to 15 for full.
     */
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        return state.func_177229_b(CHARGE).intValue() * 15 / 4;
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] { CHARGE });
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(CHARGE).intValue();
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(CHARGE, Math.min(4, meta));
    }
}
