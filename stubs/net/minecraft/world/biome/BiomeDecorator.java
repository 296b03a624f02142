// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.BiomeDecorator: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.biome;

import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BiomeDecorator {
    public int field_76832_z;
    public float field_189870_A = 0.1F;
    public int field_76802_A = 2;
    public int field_76803_B = 1;
    public int field_76804_C;
    public int field_76833_y;

    /** Decorating a chunk places nothing in the stand-in: the world is not simulated. */
    public void func_180292_a(World world, Random random, Biome biome, BlockPos pos) {
    }
}
