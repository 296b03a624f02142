/*
 * A torch that uses the mod's creative tab, zero hardness and a reduced light level, and draws its
 * own flame effects. On each display tick it works out one point at the flame tip and spawns a
 * smoke particle there, then asks the proxy to spawn the soul flame particle at that same point.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockTorch;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class BlockSoulTorch extends BlockTorch {
    public BlockSoulTorch() {
        this.setRegistryName("farmers_future_delight", "soul_torch");
        this.func_149663_c("farmers_future_delight.soul_torch");
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(0.0F);
        this.func_149672_a(SoundType.field_185848_a);
        this.func_149715_a(0.6666667F);
    }

    @Override
    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random random) {
        EnumFacing facing = state.func_177229_b(BlockTorch.field_176596_a);
        double x = pos.func_177958_n() + 0.5D;
        double y = pos.func_177956_o() + 0.7D;
        double z = pos.func_177952_p() + 0.5D;
        // Only horizontal facings move the point. For example, a torch facing EAST has an x offset
        // of 1, so x drops by 0.27 toward the supporting block and y rises by 0.22. A torch
        // standing on the floor keeps the centre point 0.7 above its base.
        if (facing.func_176740_k().func_176722_c()) {
            x -= facing.func_82601_c() * 0.27D;
            y += 0.22D;
            z -= facing.func_82599_e() * 0.27D;
        }
        // Smoke has zero velocity, and both particles share the computed point so they stay
        // aligned.
        world.func_175688_a(EnumParticleTypes.SMOKE_NORMAL, x, y, z, 0, 0, 0);
        FarmerFutureDelight.proxy.spawnSoulFlameParticle(world, x, y, z);
    }
}
