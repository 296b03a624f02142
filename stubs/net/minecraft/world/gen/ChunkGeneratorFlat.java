// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.ChunkGeneratorFlat: the vanilla flat generator; the stand-in rebuilds no
// vanilla terrain, so its chunks are empty.
package net.minecraft.world.gen;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;

public class ChunkGeneratorFlat implements IChunkGenerator {
    private final World field_185995_n;
    private final java.util.Map<String, net.minecraft.world.gen.structure.MapGenStructure> field_82696_f = new java.util.HashMap<>();

    public ChunkGeneratorFlat(World world, long seed, boolean mapFeatures, String options) {
        // The seed, features flag and options string are ignored here, while Minecraft's flat
        // generator builds its layers from the options.
        this.field_185995_n = world;
    }

    @Override
    public Chunk func_185932_a(int x, int z) {
        return new Chunk(field_185995_n, x, z);
    }

    @Override
    public void func_185931_b(int x, int z) {
    }

    @Override
    public boolean func_185933_a(Chunk chunk, int x, int z) {
        return false;
    }

    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos pos) {
        // This stub returns no creatures, while Minecraft returns the biome's spawns.
        return Collections.emptyList();
    }

    @Override
    @Nullable
    public BlockPos func_180513_a(World world, String structureName, BlockPos position, boolean findUnexplored) {
        return null;
    }

    @Override
    public void func_180514_a(Chunk chunk, int x, int z) {
    }

    @Override
    public boolean func_193414_a(World world, String structureName, BlockPos pos) {
        return false;
    }
}
