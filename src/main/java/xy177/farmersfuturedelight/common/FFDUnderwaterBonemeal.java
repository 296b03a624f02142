/*
 * Makes a stack used on a block face grow seagrass and corals in the water in front of that face.
 * onItemUse checks the stack, the player, the clicked face and the target block, then calls grow.
 * grow builds a pool of seagrass and waterlogged coral states and makes 128 placement attempts
 * around the start position. canPlace picks a placement check by block type, and isFullWater
 * accepts only certain water levels. One item is taken only on the side where field_72995_K is
 * false.
 */
package xy177.farmersfuturedelight.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBush;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.IGrowable;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockCoralWallFan;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.worldgen.WorldGenCoralReefs;

public final class FFDUnderwaterBonemeal {
    private FFDUnderwaterBonemeal() {
    }

    public static EnumActionResult onItemUse(EnumActionResult original, EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing face) {
        // Any result other than PASS from earlier handling is returned as it is, so this code only
        // acts on uses that nothing else handled.
        if (original != EnumActionResult.PASS) return original;
        ItemStack stack = player.func_184586_b(hand);
        BlockPos front = pos.func_177972_a(face);
        // Every condition must hold: the item is Items.field_151100_aR with value 15, both player
        // and world checks on front pass, and the clicked face is solid. grow comes last, so it
        // runs, and takes an item, only after the others pass.
        if (stack.func_77973_b() != Items.field_151100_aR || stack.func_77960_j() != 15 ||
                !player.func_175151_a(front, face, stack) || !world.func_175660_a(player, front) ||
                !world.func_180495_p(pos).isSideSolid(world, pos, face) || !grow(stack, world, front, face)) {
            return original;
        }
        // The effect and sound play only where field_72995_K is false, yet both sides return
        // SUCCESS, because grow returns true early on the other side.
        if (!world.field_72995_K) {
            world.func_175718_b(2005, front, 0);
            world.func_184133_a(null, front, FFDSounds.BONE_MEAL_USE, SoundCategory.BLOCKS, 1.0F, 1.0F);
        }
        return EnumActionResult.SUCCESS;
    }

    public static boolean grow(ItemStack stack, World world, BlockPos pos, EnumFacing face) {
        if (!FFDItems.isBlockRegistered(FFDBlocks.SEAGRASS) || !FFDItems.isSeagrassEnabled() ||
                !world.func_175667_e(pos) || !isFullWater(world.func_180495_p(pos))) return false;

        // Returns true before building or placing anything when field_72995_K is set, so only the
        // other side changes blocks and shrinks the stack.
        if (world.field_72995_K) return true;
        List<IBlockState> plants = new ArrayList<IBlockState>();
        List<IBlockState> wallCorals = new ArrayList<IBlockState>();
        plants.add(FFDBlocks.SEAGRASS.func_176223_P());
        // Seagrass is always in the pool. Each registered coral, fan and wall fan whose
        // waterlogged state is non-null is added, and wall fans also go into wallCorals for
        // attempt 0.
        for (Block[] blocks : new Block[][]{FFDBlocks.CORALS, FFDBlocks.CORAL_FANS, FFDBlocks.CORAL_WALL_FANS}) {
            for (Block block : blocks) {
                if (!FFDItems.isBlockRegistered(block)) continue;
                IBlockState wet = WaterloggedBlockApi.withWaterlogged(block.func_176223_P(), true);
                if (wet == null) continue;
                plants.add(wet);
                if (block instanceof BlockCoralWallFan) wallCorals.add(wet);
            }
        }

        Random random = world.field_73012_v;
        attempts:
        for (int att = 0; att < 128; att++) {
            BlockPos p = pos;
            IBlockState state = FFDBlocks.SEAGRASS.func_176223_P();
            // Random walk outward; an unloaded or solid block abandons this attempt
            for (int k = 0; k < att / 16; k++) {
                p = p.func_177982_a(random.nextInt(3) - 1, (random.nextInt(3) - 1) * random.nextInt(3) / 2, random.nextInt(3) - 1);
                if (!world.func_175667_e(p) || world.func_180495_p(p).func_185917_h()) continue attempts;
            }
            // Outside the warm-ocean climate every attempt places seagrass. Inside it, attempt 0
            // on a horizontal face uses a wall fan turned to that face if any exist. Other
            // attempts switch to a random pool entry one time in four.
            if (WorldGenCoralReefs.isWarmOceanClimate(world, p.func_177958_n(), p.func_177952_p())) {
                if (att == 0 && face != null && face.func_176740_k().func_176722_c()) {
                    if (!wallCorals.isEmpty())
                        state = wallCorals.get(random.nextInt(wallCorals.size())).func_177226_a(BlockCoralWallFan.FACING, face);
                } else if (random.nextInt(4) == 0) {
                    state = plants.get(random.nextInt(plants.size()));
                }
            }
            BlockPos target = p;
            if (state.func_177230_c() instanceof BlockCoralWallFan) {
                // Up to four random horizontal facings are tried until the wall fan fits. If none
                // fits, the check below skips this attempt.
                for (int rot = 0; !canPlace(world, target, state) && rot < 4; rot++) {
                    state = state.func_177226_a(BlockCoralWallFan.FACING, EnumFacing.Plane.HORIZONTAL.func_179518_a(random));
                }
            }
            if (!canPlace(world, target, state)) continue;
            IBlockState old = world.func_180495_p(target);
            // Only full water is replaced. Existing seagrass that passes func_176473_a instead has
            // a one-in-ten chance to grow, and any other block is left alone.
            if (isFullWater(old)) {
                world.func_180501_a(target, state, 3);
            } else if (old.func_177230_c() == FFDBlocks.SEAGRASS &&
                    ((IGrowable) old.func_177230_c()).func_176473_a(world, target, old, false) && random.nextInt(10) == 0) {
                ((IGrowable) old.func_177230_c()).func_176474_b(world, random, target, old);
            }
        }
        // One item is taken whenever the attempts ran, even if none of them placed anything.
        stack.func_190918_g(1);
        return true;
    }

    private static boolean canPlace(World world, BlockPos pos, IBlockState state) {
        // Wall fans are checked against their own FACING, bushes with func_180671_f, and other
        // blocks with func_176196_c.
        if (state.func_177230_c() instanceof BlockCoralWallFan)
            return state.func_177230_c().func_176198_a(world, pos, state.func_177229_b(BlockCoralWallFan.FACING));
        if (state.func_177230_c() instanceof BlockBush) return ((BlockBush) state.func_177230_c()).func_180671_f(world, pos, state);
        return state.func_177230_c().func_176196_c(world, pos);
    }

    private static boolean isFullWater(IBlockState state) {
        // Accepts either of the two water blocks at level 0 or at 8 and above; levels 1 to 7 are
        // rejected.
        return (state.func_177230_c() == Blocks.field_150355_j || state.func_177230_c() == Blocks.field_150358_i) &&
                (state.func_177229_b(BlockLiquid.field_176367_b) == 0 || state.func_177229_b(BlockLiquid.field_176367_b) >= 8);
    }
}
