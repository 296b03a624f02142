// Stand-in for Minecraft 1.12.2's net.minecraft.world.WorldEntitySpawner: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;

public class WorldEntitySpawner {
    /** performWorldGenSpawning: the stand-in spawns no animals, as the world is not simulated. */
    public static void func_77191_a(World world, net.minecraft.world.biome.Biome biome, int centerX, int centerZ, int diameterX, int diameterZ, java.util.Random rand) {
    }

    /**
     * Ignores the type, unlike vanilla, which also checks the blocks there.
     */
    public static boolean func_180267_a(EntityLiving.SpawnPlacementType type, World world, BlockPos pos) {
        return world.func_175723_af().func_177746_a(pos);
    }
}
