// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.ChunkProviderServer: the loaded chunks of a server world, made by
// its generator on first request; nothing is saved or loaded from disk.
package net.minecraft.world.gen;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderServer implements IChunkProvider {
    public final IChunkGenerator field_186029_c;
    public final Long2ObjectMap<Chunk> field_73244_f = new Long2ObjectOpenHashMap<>(8192);
    public final WorldServer field_73251_h;

    public ChunkProviderServer(WorldServer world, IChunkGenerator generator) {
        this.field_73251_h = world;
        this.field_186029_c = generator;
    }

    @Nullable
    public Chunk func_186026_b(int x, int z) {
        return field_73244_f.get(ChunkPos.func_77272_a(x, z));
    }

    public Chunk func_186025_d(int x, int z) {
        Chunk chunk = func_186026_b(x, z);
        if (chunk == null) {
            chunk = field_186029_c.func_185932_a(x, z);
            field_73244_f.put(ChunkPos.func_77272_a(x, z), chunk);
            // The new chunk is not populated here, while Minecraft calls populate right after
            // onLoad so that it and its neighbours get decorated.
            chunk.func_76631_c();
        }
        return chunk;
    }

    public Collection<Chunk> func_189548_a() {
        return field_73244_f.values();
    }

    public boolean func_191062_e(int x, int z) {
        return field_73244_f.containsKey(ChunkPos.func_77272_a(x, z));
    }

    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos pos) {
        return field_186029_c.func_177458_a(type, pos);
    }

    @Nullable
    public BlockPos func_180513_a(World world, String structureName, BlockPos position, boolean findUnexplored) {
        return field_186029_c.func_180513_a(world, structureName, position, findUnexplored);
    }

    public boolean func_193413_a(World world, String structureName, BlockPos pos) {
        return field_186029_c.func_193414_a(world, structureName, pos);
    }
}
