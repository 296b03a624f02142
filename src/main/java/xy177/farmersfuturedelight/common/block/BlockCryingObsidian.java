/*
 * Stone-based block that raises its blast resistance, changes its map colour and gives light.
 * Pistons cannot move it and the ender dragon cannot destroy it. On random display ticks it
 * sometimes sends a particle out of an open side through the proxy.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.SoundType;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.boss.EntityDragon;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.FarmerFutureDelight;

public final class BlockCryingObsidian extends BlockFutureStone {
    public BlockCryingObsidian() {
        super("crying_obsidian", 50.0F, 1200.0F, SoundType.field_185851_d, 3);
        // Replaces the resistance set by the parent constructor; setResistance multiplies by 3,
        // giving 6000.
        this.func_149752_b(2000.0F);
        this.setMapColor(MapColor.field_151654_J);
        // Light value is 15 × 2/3, truncated to 10.
        this.func_149715_a(2.0F / 3.0F);
    }

    @Override
    public EnumPushReaction func_149656_h(IBlockState state) {
        // Pistons can neither push nor pull this block.
        return EnumPushReaction.BLOCK;
    }

    @Override
    public boolean canEntityDestroy(IBlockState state, IBlockAccess world, BlockPos pos, Entity entity) {
        return !(entity instanceof EntityDragon) && super.canEntityDestroy(state, world, pos, entity);
    }

    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random random) {
        // Effects run on about one display tick in five.
        if (random.nextInt(5) != 0) {
            return;
        }
        EnumFacing side = EnumFacing.field_82609_l[random.nextInt(EnumFacing.field_82609_l.length)];
        // The top face is never used, and a side covered by a solid neighbour face is skipped.
        if (side == EnumFacing.UP || world.func_180495_p(pos.func_177972_a(side)).func_193401_d(world, pos.func_177972_a(side), side.func_176734_d()) == BlockFaceShape.SOLID) {
            return;
        }
        // On the chosen side's axis the point sits 0.5 ± 0.6, i.e. 0.1 outside the block (west
        // gives x = pos.x - 0.1); the other two axes are random within the block.
        double x = pos.func_177958_n() + (side.func_82601_c() == 0 ? random.nextDouble() : 0.5D + (double)side.func_82601_c() * 0.6D);
        double y = pos.func_177956_o() + (side.func_96559_d() == 0 ? random.nextDouble() : 0.5D + (double)side.func_96559_d() * 0.6D);
        double z = pos.func_177952_p() + (side.func_82599_e() == 0 ? random.nextDouble() : 0.5D + (double)side.func_82599_e() * 0.6D);
        FarmerFutureDelight.proxy.spawnCryingObsidianParticle(world, x, y, z);
    }
}
