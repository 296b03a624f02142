/*
 * Runs two vanilla minable-vein passes per chunk. Each pass places a blackstone vein of size 33 at
 * a random column and a Y from 5 to 31, replacing only netherrack.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockNetherrack;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.feature.WorldGenMinable;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

/** Generates blackstone veins inside netherrack at low heights. */
public final class WorldGenBlackstoneOre {

    private static final int COUNT = 2;
    private static final int SIZE = 33;
    private static final int MIN_Y = 5;
    private static final int MAX_Y = 31;

    public void generate(World world, Random random, int chunkX, int chunkZ) {
        IBlockState target = FFDBlocks.BLACKSTONE.func_176223_P();
        WorldGenMinable generator = new WorldGenMinable(target, SIZE, state -> {
            Block block = state.func_177230_c();
            // Accepts vanilla netherrack and any block that subclasses BlockNetherrack.
            return block == Blocks.field_150424_aL || block instanceof BlockNetherrack;
        });

        for (int i = 0; i < COUNT; i++) {
            int x = chunkX * 16 + random.nextInt(16);
            // nextInt(27) gives 0 to 26, so Y covers MIN_Y to MAX_Y inclusive.
            int randomY = MIN_Y + random.nextInt(MAX_Y - MIN_Y + 1);
            int z = chunkZ * 16 + random.nextInt(16);
            generator.func_180709_b(world, random, new BlockPos(x, randomY, z));
        }
    }
}
