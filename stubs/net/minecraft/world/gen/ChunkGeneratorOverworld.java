// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.ChunkGeneratorOverworld: the vanilla overworld generator; the stand-in rebuilds no
// vanilla terrain, so its chunks are empty.
package net.minecraft.world.gen;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;

public class ChunkGeneratorOverworld implements IChunkGenerator {
    private final World field_185995_n;
    private final boolean field_185996_o;
    private net.minecraft.world.gen.structure.MapGenStronghold field_186004_w = new net.minecraft.world.gen.structure.MapGenStronghold();
    private net.minecraft.world.gen.structure.MapGenVillage field_186005_x = new net.minecraft.world.gen.structure.MapGenVillage();
    private net.minecraft.world.gen.structure.MapGenScatteredFeature field_186007_z = new net.minecraft.world.gen.structure.MapGenScatteredFeature();
    private net.minecraft.world.gen.structure.StructureOceanMonument field_185980_B = new net.minecraft.world.gen.structure.StructureOceanMonument();
    private net.minecraft.world.gen.structure.WoodlandMansion field_191060_C = new net.minecraft.world.gen.structure.WoodlandMansion();
    private Biome[] field_185981_C;

    public ChunkGeneratorOverworld(World world, long seed, boolean mapFeatures, String options) {
        this.field_185995_n = world;
        // This stub ignores the seed and options, and it keeps the features flag unused.
        this.field_185996_o = mapFeatures;
    }

    /** setBlocksInChunk: the stand-in rebuilds no vanilla terrain, so the primer stays as it is. */
    public void func_185976_a(int x, int z, net.minecraft.world.chunk.ChunkPrimer primer) {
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

    /** getPossibleCreatures: the biome's spawns; the stand-in's structures hold no swamp huts or monuments. */
    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos pos) {
        return field_185995_n.func_180494_b(pos).func_76747_a(type);
    }

    @Override
    @Nullable
    public BlockPos func_180513_a(World world, String structureName, BlockPos position, boolean findUnexplored) {
        // This stub always gives null, while Minecraft asks its stronghold, village, mansion and
        // other structure generators by name.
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
