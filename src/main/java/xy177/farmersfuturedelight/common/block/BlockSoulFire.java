/*
 * Makes a fire block that stays only above a block accepted by FFDSoulFireHooks.isSoulBase, and
 * removes itself with world.func_175698_g whenever that test fails in func_176213_c, func_189540_a
 * or func_180650_b. Its func_176221_a returns this.func_176223_P() whatever the surroundings, so
 * the state never varies with position. It always reports burning, DAMAGE_FIRE for pathing and
 * true from canCatchFire.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFire;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.init.Blocks;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.core.FFDSoulFireHooks;

public final class BlockSoulFire extends BlockFire {
    public BlockSoulFire() {
        this.setRegistryName("farmers_future_delight", "soul_fire");
        this.func_149663_c("farmers_future_delight.soul_fire");
        this.func_149715_a(0.666666673F);
        this.func_149672_a(SoundType.field_185854_g);
        this.func_149675_a(false);
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // The block directly beneath is the only thing checked.
        return FFDSoulFireHooks.isSoulBase(world.func_180495_p(pos.func_177977_b()));
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        // When the provider's func_186068_a() is at most 0 and
        // Blocks.field_150427_aO.func_176548_d accepts this position, the method returns before
        // the support check, so the fire is left in place even without a soul base.
        if (world.field_73011_w.func_186058_p().func_186068_a() <= 0 && Blocks.field_150427_aO.func_176548_d(world, pos))
            return;
        if (!this.func_176196_c(world, pos)) {
            world.func_175698_g(pos);
        }
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        if (!this.func_176196_c(world, pos)) {
            world.func_175698_g(pos);
        }
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        if (!this.func_176196_c(world, pos)) {
            world.func_175698_g(pos);
        }
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Returns the same state at every position, whatever state is passed in.
        return this.func_176223_P();
    }

    @Override
    public boolean isBurning(IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public PathNodeType getAiPathNodeType(IBlockState state, IBlockAccess world, BlockPos pos,
                                          @Nullable EntityLiving entity) {
        return PathNodeType.DAMAGE_FIRE;
    }

    @Override
    public boolean canCatchFire(IBlockAccess world, BlockPos pos, EnumFacing face) {
        return true;
    }
}
