// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.WoodlandMansion: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** The stand-in places no mansions. */
public class WoodlandMansion extends MapGenStructure {
    @Override
    public String func_143025_a() {
        return "Mansion";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        // Never true, unlike vanilla's grid and biome check.
        return false;
    }

    @Override
    public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
        return null;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return null;
    }
}
