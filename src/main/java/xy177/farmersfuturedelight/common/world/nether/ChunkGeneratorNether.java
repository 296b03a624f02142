/*
 * Generates Nether chunks. func_185932_a fills 128 blocks of height from noise columns and applies
 * surface and carvers. When structures are enabled it then applies fossils, the fortress generator
 * and FFDNetherStructures preparation, before writing biome bytes, vertical samples and lighting.
 * func_185931_b populates a chunk with a random seeded from the world seed and chunk coordinates,
 * wrapped in Forge populate events. The structures flag gates every structure step, lookup, locate
 * and fortress spawn check. The NetherBiomeSource supplies noise, biomes and spawn lists
 * throughout.
 */
package xy177.farmersfuturedelight.common.world.nether;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.BlockFalling;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.structure.MapGenNetherBridge;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.InitMapGenEvent;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import net.minecraftforge.event.terraingen.TerrainGen;

import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeManager;
import xy177.farmersfuturedelight.common.worldgen.FFDNetherStructures;
import xy177.farmersfuturedelight.common.worldgen.MapGenFFDRuinedPortal;

/**
 * Each stage object is created once in the constructor and reused for every chunk this generator
 * handles.
 */
public final class ChunkGeneratorNether implements IChunkGenerator {
    private final World world;
    private final long seed;
    private final boolean structures;
    private final NetherBiomeSource biomes;
    private final MapGenNetherBridge fortress;
    private final NetherSurface surface;
    private final NetherCarvers carvers;
    private final NetherDecoration decoration;
    private final NetherFossils fossils;

    public ChunkGeneratorNether(World world, boolean populate, long seed, NetherBiomeSource biomes) {
        this.world = world;
        this.structures = populate;
        this.seed = seed;
        this.biomes = biomes;
        this.surface = new NetherSurface(seed, biomes);
        this.carvers = new NetherCarvers(seed);
        this.decoration = new NetherDecoration(world, biomes, false);
        this.fossils = new NetherFossils(seed, biomes);
        // Goes through TerrainGen.getModdedMapGen so InitMapGenEvent listeners can replace the
        // fortress generator. The cast requires any replacement to still be a MapGenNetherBridge.
        this.fortress = (MapGenNetherBridge) TerrainGen.getModdedMapGen(
                FFDNetherStructures.fortress(), InitMapGenEvent.EventType.NETHER_BRIDGE);
        // Passes 32, the same height below which the noise fill uses Blocks.field_150353_l.
        world.func_181544_b(32);
    }

    @Override
    public Chunk func_185932_a(int chunkX, int chunkZ) {
        ChunkPrimer primer = new ChunkPrimer();
        float[] lattice = biomes.noise().lattice(chunkX, chunkZ);
        float[] column = new float[128];
        for (int z = 0; z < 16; ++z) {
            for (int x = 0; x < 16; ++x) {
                // The same 128-entry array is refilled for each column. A positive density gives
                // Blocks.field_150424_aL; otherwise a block is Blocks.field_150353_l below y = 32
                // and Blocks.field_150350_a from 32 up.
                NetherNoise.column(lattice, x, z, column);
                for (int y = 0; y < 128; ++y) {
                    IBlockState state = column[y] > 0.0f ? Blocks.field_150424_aL.func_176223_P()
                            : y < 32 ? Blocks.field_150353_l.func_176223_P()
                            : Blocks.field_150350_a.func_176223_P();
                    // Blocks.field_150350_a states are not written, so those positions keep the
                    // primer's default.
                    if (state.func_177230_c() != Blocks.field_150350_a) {
                        primer.func_177855_a(x, y, z, state);
                    }
                }
            }
        }
        // Surface and carvers run before fossils and structures, so those later steps see the
        // carved primer.
        surface.apply(primer, chunkX, chunkZ);
        carvers.apply(primer, chunkX, chunkZ);
        if (structures) {
            fossils.apply(primer, chunkX, chunkZ);
        }
        if (structures) {
            fortress.func_186125_a(world, chunkX, chunkZ, primer);
        }
        if (structures) {
            FFDNetherStructures.prepare(world, chunkX, chunkZ);
        }

        Chunk chunk = new Chunk(world, primer, chunkX, chunkZ);
        // One byte per column at index z * 16 + x, taken from the biome at y = 64 and mapped
        // through NetherBiomeSource.legacy. For example, x = 3 and z = 2 write index 35.
        byte[] legacy = chunk.func_76605_m();
        for (int z = 0; z < 16; ++z) {
            for (int x = 0; x < 16; ++x) {
                legacy[z * 16 + x] = (byte) Biome.func_185362_a(NetherBiomeSource.legacy(
                        biomes.get(chunkX * 16 + x, 64, chunkZ * 16 + z)));
            }
        }
        // The full vertical biome samples are stored separately, because the legacy array holds a
        // single biome per column.
        FFDVerticalBiomeManager.put(world, chunkX, chunkZ, biomes.sampleChunk(chunkX, chunkZ));
        chunk.func_76603_b();
        NetherChunkLighting.initialize(chunk);
        return chunk;
    }

    @Override
    public void func_185931_b(int chunkX, int chunkZ) {
        Random random = decorationRandom(chunkX, chunkZ);
        // The static flag is set for the whole population and restored in finally. Its previous
        // value returns even if a listener or generator throws.
        boolean previous = BlockFalling.field_149832_M;
        BlockFalling.field_149832_M = true;
        try {
            MinecraftForge.EVENT_BUS.post(new PopulateChunkEvent.Pre(
                    this, world, random, chunkX, chunkZ, false));
            if (structures) {
                fortress.func_175794_a(world, random, new ChunkPos(chunkX, chunkZ));
            }
            if (structures) {
                FFDNetherStructures.populate(world, chunkX, chunkZ, random);
            }
            if (structures) {
                MapGenFFDRuinedPortal.generate(world, chunkX, chunkZ);
            }
            decoration.generate(chunkX, chunkZ);
            MinecraftForge.EVENT_BUS.post(new PopulateChunkEvent.Post(
                    this, world, random, chunkX, chunkZ, false));
        } finally {
            BlockFalling.field_149832_M = previous;
        }
    }

    private Random decorationRandom(int chunkX, int chunkZ) {
        Random random = new Random(seed);
        // OR-ing with 1 makes both multipliers odd.
        long x = random.nextLong() | 1L;
        long z = random.nextLong() | 1L;
        // Addition binds tighter than xor, so this computes (chunkX * x + chunkZ * z) ^ seed. The
        // same chunk always gets the same stream, whatever the call order.
        random.setSeed((long) chunkX * x + (long) chunkZ * z ^ seed);
        return random;
    }

    @Override
    public boolean func_185933_a(Chunk chunk, int chunkX, int chunkZ) {
        // Returning false means no extra structure generation happens in this hook.
        return false;
    }

    /**
     * Repeats the structure preparation done during generation for an existing chunk, passing null
     * where generation passes the primer.
     */
    @Override
    public void func_180514_a(Chunk chunk, int chunkX, int chunkZ) {
        if (structures) {
            fortress.func_186125_a(world, chunkX, chunkZ, null);
            FFDNetherStructures.prepare(world, chunkX, chunkZ);
        }
    }

    @Override
    public boolean func_193414_a(World world, String name, BlockPos pos) {
        if (!structures) {
            return false;
        }
        if (MapGenFFDRuinedPortal.matches(name)) {
            return MapGenFFDRuinedPortal.inside(world, pos);
        }
        if (FFDNetherStructures.isBastion(name)) {
            return FFDNetherStructures.inside(world, pos);
        }
        return "Fortress".equals(name) && fortress.func_175795_b(pos);
    }

    @Override
    @Nullable
    public BlockPos func_180513_a(World world, String name, BlockPos position, boolean findUnexplored) {
        if (!structures) {
            return null;
        }
        if (MapGenFFDRuinedPortal.matches(name)) {
            return MapGenFFDRuinedPortal.locate(world, position, findUnexplored);
        }
        if (FFDNetherStructures.isBastion(name)) {
            return FFDNetherStructures.locate(world, position, findUnexplored);
        }
        return "Fortress".equals(name) ? fortress.func_180706_b(world, position, findUnexplored) : null;
    }

    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos position) {
        // && binds tighter than ||. So the fortress list is used when func_175795_b holds, or when
        // func_175796_a holds and the block at position.func_177977_b() is Blocks.field_150385_bj.
        if (type == EnumCreatureType.MONSTER && structures && (fortress.func_175795_b(position)
                || fortress.func_175796_a(world, position)
                && world.func_180495_p(position.func_177977_b()).func_177230_c() == Blocks.field_150385_bj)) {
            return fortress.func_75059_a();
        }
        // Otherwise the spawn list comes from the biome at the full three-dimensional position.
        return NetherSpawns.get(biomes.get(position.func_177958_n(), position.func_177956_o(),
                position.func_177952_p()), type);
    }
}
