// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.feature.WorldGenMinable: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.feature;

import java.util.Random;

import com.google.common.base.Predicate;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

public class WorldGenMinable extends WorldGenerator {
    private final IBlockState oreBlock;
    private final int numberOfBlocks;
    private final Predicate<IBlockState> predicate;

    public WorldGenMinable(IBlockState state, int blockCount) {
        // Any state of the stone block passes here, while Minecraft's default predicate also needs
        // a natural variant and so rejects polished granite, diorite and andesite.
        this(state, blockCount, input -> input != null && input.func_177230_c() == Blocks.field_150348_b);
    }

    public WorldGenMinable(IBlockState state, int blockCount, Predicate<IBlockState> predicate) {
        this.oreBlock = state;
        this.numberOfBlocks = blockCount;
        this.predicate = predicate;
    }

    @Override
    public boolean func_180709_b(World worldIn, Random rand, BlockPos position) {
        float f = rand.nextFloat() * (float) Math.PI;
        double d0 = (float) (position.func_177958_n() + 8) + MathHelper.func_76126_a(f) * (float) this.numberOfBlocks / 8.0F;
        double d1 = (float) (position.func_177958_n() + 8) - MathHelper.func_76126_a(f) * (float) this.numberOfBlocks / 8.0F;
        double d2 = (float) (position.func_177952_p() + 8) + MathHelper.func_76134_b(f) * (float) this.numberOfBlocks / 8.0F;
        double d3 = (float) (position.func_177952_p() + 8) - MathHelper.func_76134_b(f) * (float) this.numberOfBlocks / 8.0F;
        double d4 = position.func_177956_o() + rand.nextInt(3) - 2;
        double d5 = position.func_177956_o() + rand.nextInt(3) - 2;
        for (int i = 0; i < this.numberOfBlocks; ++i) {
            float f1 = (float) i / (float) this.numberOfBlocks;
            double d6 = d0 + (d1 - d0) * f1;
            double d7 = d4 + (d5 - d4) * f1;
            double d8 = d2 + (d3 - d2) * f1;
            double d9 = rand.nextDouble() * this.numberOfBlocks / 16.0D;
            double d10 = (MathHelper.func_76126_a((float) Math.PI * f1) + 1.0F) * d9 + 1.0D;
            double d11 = (MathHelper.func_76126_a((float) Math.PI * f1) + 1.0F) * d9 + 1.0D;
            int j = MathHelper.func_76128_c(d6 - d10 / 2.0D);
            int k = MathHelper.func_76128_c(d7 - d11 / 2.0D);
            int l = MathHelper.func_76128_c(d8 - d10 / 2.0D);
            int i1 = MathHelper.func_76128_c(d6 + d10 / 2.0D);
            int j1 = MathHelper.func_76128_c(d7 + d11 / 2.0D);
            int k1 = MathHelper.func_76128_c(d8 + d10 / 2.0D);
            for (int x = j; x <= i1; ++x) {
                double dx = (x + 0.5D - d6) / (d10 / 2.0D);
                if (dx * dx >= 1.0D) continue;
                for (int y = k; y <= j1; ++y) {
                    double dy = (y + 0.5D - d7) / (d11 / 2.0D);
                    if (dx * dx + dy * dy >= 1.0D) continue;
                    for (int z = l; z <= k1; ++z) {
                        double dz = (z + 0.5D - d8) / (d10 / 2.0D);
                        if (dx * dx + dy * dy + dz * dz < 1.0D) {
                            BlockPos pos = new BlockPos(x, y, z);
                            if (this.predicate.apply(worldIn.func_180495_p(pos))) worldIn.func_180501_a(pos, this.oreBlock, 2);
                        }
                    }
                }
            }
        }
        return true;
    }
}
