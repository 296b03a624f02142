// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.feature.WorldGenDungeons: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.feature;

import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** The stand-in builds no vanilla dungeon: generating places nothing. */
public class WorldGenDungeons extends WorldGenerator {
    @Override
    public boolean func_180709_b(World worldIn, Random rand, BlockPos position) {
        return false;
    }
}
