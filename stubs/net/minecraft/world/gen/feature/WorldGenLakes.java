// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.feature.WorldGenLakes: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.feature;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** The stand-in digs no vanilla lake: generating places nothing. */
public class WorldGenLakes extends WorldGenerator {
    public WorldGenLakes(Block block) {
    }

    @Override
    public boolean func_180709_b(World worldIn, Random rand, BlockPos position) {
        return false;
    }
}
