/*
 * Decides where bone-block fossils go in soul sand valleys and writes them, with at most one
 * attempt per 2x2 group of chunks, seeded by the world seed and chunk coordinates. populate works
 * on a live World: it walks down to a netherrack, soul sand or soul soil block with air above, and
 * writes the fossil only if every bone fits. apply writes into a ChunkPrimer instead: create
 * places each nearby fossil from the density column and biome samples, and the result is cached so
 * neighbouring chunks clip the same fossil. Templates are read once from bundled structure files
 * and rotated per fossil.
 */
package xy177.farmersfuturedelight.common.world.nether;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.ChunkPrimer;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;

/** Places bone-block fossils in soul sand valleys, one attempt per even chunk pair. */
final class NetherFossils {
    /**
     * Filled during class initialization, so a missing or unreadable template makes the class fail
     * to load.
     */
    private static final List<List<Bone>> TEMPLATES = templates();
    private final long seed;
    private final NetherBiomeSource biomes;
    /**
     * Access-ordered LinkedHashMap used as a 256-entry LRU cache: get refreshes an entry, and the
     * put that reaches 257 entries drops the least recently used one, which create rebuilds if it
     * is needed again.
     */
    private final Map<Long, Fossil> fossils = new LinkedHashMap<Long, Fossil>(256, .75F, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<Long, Fossil> e) { return size() > 256; }
    };

    NetherFossils(long seed, NetherBiomeSource biomes) { this.seed = seed; this.biomes = biomes; }

    /**
     * Only chunks with both coordinates even get an attempt, and x and z land 8 to 23 blocks past
     * the chunk corner.
     */
    void populate(World world, int cx, int cz) {
        if ((cx & 1) != 0 || (cz & 1) != 0) return;
        Random random = random(cx, cz);
        int x = cx * 16 + 8 + random.nextInt(16);
        int z = cz * 16 + 8 + random.nextInt(16);
        int max = world.field_73011_w.getActualHeight();
        // With a 128-high provider this is nextInt(94), the same as in create, so both paths get
        // the same y draw and then the same rotation and template from the shared chunk seed.
        int y = 32 + random.nextInt(max - 34);
        if (biomes.get(x, y, z) != FFDVerticalBiome.SOUL_SAND_VALLEY) return;
        IBlockState soul = FFDItems.effectiveBlockState(FFDBlocks.SOUL_SOIL);
        BlockPos pos = new BlockPos(x, y, z);
        // Steps down until the block is valley terrain with air above it. For example, starting at
        // y 80 over a floor at 61 it stops at 61, and the fossil is anchored at 62.
        while (pos.func_177956_o() > 32 && (!valleyTerrain(world.func_180495_p(pos).func_177230_c(), soul)
                || !world.func_175623_d(pos.func_177984_a()))) pos = pos.func_177977_b();
        if (pos.func_177956_o() <= 32) return;
        Fossil fossil = fossil(random, x, pos.func_177956_o() + 1, z);
        pos = pos.func_177984_a();
        // All-or-nothing: one bone that is at or above the provider height, unloaded, outside the
        // valley, or in a block that is neither air nor valley terrain cancels the whole fossil.
        for (Bone bone : fossil.bones) {
            BlockPos p = pos.func_177982_a(bone.x, bone.y, bone.z);
            if (p.func_177956_o() >= max || !world.func_175668_a(p, false) || biomes.get(p.func_177958_n(),
                    p.func_177956_o(), p.func_177952_p()) != FFDVerticalBiome.SOUL_SAND_VALLEY
                    || !world.func_175623_d(p) && !valleyTerrain(world.func_180495_p(p).func_177230_c(), soul)) return;
        }
        // Flag 18 sends the change to clients without neighbour or observer updates.
        for (Bone bone : fossil.bones) world.func_180501_a(pos.func_177982_a(bone.x, bone.y, bone.z), bone.state, 18);
    }

    /**
     * soul may be null, and then only netherrack and soul sand count.
     */
    private static boolean valleyTerrain(Block block, IBlockState soul) {
        return block == Blocks.field_150424_aL || block == Blocks.field_150425_aM
                || soul != null && block == soul.func_177230_c();
    }

    /**
     * Fossils anchored in even chunks up to two chunks away can reach into this chunk, so each one
     * is checked and only bones inside this chunk with y in 0..127 are written. For example, world
     * x 37 goes to chunk 2 at local x 5.
     */
    void apply(ChunkPrimer primer, int cx, int cz) {
        for (int chunkX = cx - 2; chunkX <= cx + 2; chunkX++) {
            if ((chunkX & 1) != 0) continue;
            for (int chunkZ = cz - 2; chunkZ <= cz + 2; chunkZ++) {
                if ((chunkZ & 1) != 0) continue;
                // chunkX fills the low 32 bits and chunkZ the high 32. The mask stops a negative
                // chunkX from sign-extending over chunkZ: -2 and 4 give 0x4FFFFFFFE.
                long key = chunkX & 0xFFFFFFFFL | (long) chunkZ << 32;
                Fossil fossil = fossils.get(key);
                if (fossil == null) fossils.put(key, fossil = create(chunkX, chunkZ));
                // Null bones mean this chunk was already found to have no fossil, so that check is
                // not repeated.
                if (fossil.bones == null) continue;
                for (Bone bone : fossil.bones) {
                    int x = fossil.x + bone.x;
                    int y = fossil.y + bone.y;
                    int z = fossil.z + bone.z;
                    if (x >> 4 == cx && z >> 4 == cz && y >= 0 && y < 128) {
                        primer.func_177855_a(x & 15, y, z & 15, bone.state);
                    }
                }
            }
        }
    }

    private Random random(int chunkX, int chunkZ) {
        Random random = new Random(seed);
        long xSeed = random.nextLong();
        long zSeed = random.nextLong();
        // xSeed and zSeed are long, so the products are computed in long arithmetic.
        random.setSeed(chunkX * xSeed ^ chunkZ * zSeed ^ seed);
        return random;
    }

    /**
     * Uses noise instead of world blocks. It fills the 128-entry density column at the drawn x,z
     * and scans down from the drawn y for the top of solid ground.
     */
    private Fossil create(int chunkX, int chunkZ) {
        Random random = random(chunkX, chunkZ);
        int x = chunkX * 16 + random.nextInt(16);
        int z = chunkZ * 16 + random.nextInt(16);
        int y = 32 + random.nextInt(94);
        float[] column = new float[128];
        NetherNoise.column(biomes.noise().lattice(chunkX, chunkZ), x & 15, z & 15, column);
        while (y > 32) {
            // A density at or below 0 is air. The post-decrement moves y down, so on break y is
            // the solid cell: air at 60 over solid at 59 ends at 59.
            boolean air = column[y--] <= 0F;
            if (air && column[y] > 0F) break; // stop on the solid block below an air gap
        }
        // If no air gap is found above 32, or the quarter-resolution biome cell is not soul sand
        // valley, the chunk gets an empty fossil.
        if (y <= 32 || biomes.sample(x >> 2, y >> 2, z >> 2) != FFDVerticalBiome.SOUL_SAND_VALLEY)
            return new Fossil(0, 0, 0, null);
        return fossil(random, x, y, z);
    }

    private static Fossil fossil(Random random, int x, int y, int z) {
        Rotation rotation = Rotation.values()[random.nextInt(4)];
        List<Bone> template = TEMPLATES.get(random.nextInt(TEMPLATES.size()));
        List<Bone> bones = new ArrayList<Bone>(template.size());
        for (Bone bone : template) {
            // Clockwise 90 maps (x, z) to (-z, x), counter-clockwise maps it to (z, -x), and 180
            // maps it to (-x, -z). For example, (2, 0, 1) turned clockwise becomes (-1, 0, 2).
            int nx = rotation == Rotation.CLOCKWISE_90 ? -bone.z
                    : rotation == Rotation.COUNTERCLOCKWISE_90 ? bone.z
                    : rotation == Rotation.CLOCKWISE_180 ? -bone.x : bone.x;
            int nz = rotation == Rotation.CLOCKWISE_90 ? bone.x
                    : rotation == Rotation.COUNTERCLOCKWISE_90 ? -bone.x
                    : rotation == Rotation.CLOCKWISE_180 ? -bone.z : bone.z;
            // The block state is rotated the same way, so the bone's axis turns with its offset.
            bones.add(new Bone(nx, bone.y, nz, bone.state.func_185907_a(rotation)));
        }
        return new Fossil(x, y, z, bones);
    }

    private static List<List<Bone>> templates() {
        List<List<Bone>> result = new ArrayList<List<Bone>>();
        for (int n = 1; n <= 14; n++) {
            String path = "/assets/farmers_future_delight/worldgen/26_3/nether/structure/fossil_" + n + ".nbt";
            try (InputStream in = NetherFossils.class.getResourceAsStream(path)) {
                if (in == null) throw new IllegalStateException("Missing Nether fossil: " + path);
                NBTTagCompound nbt = CompressedStreamTools.func_74796_a(in);
                NBTTagList source = nbt.func_150295_c("palette", 10);
                List<IBlockState> palette = new ArrayList<IBlockState>();
                for (int i = 0; i < source.func_74745_c(); i++) {
                    NBTTagCompound state = source.func_150305_b(i);
                    // Palette entries with lower-case "id" and "properties" keys are copied to
                    // "Name" and "Properties" for the state reader.
                    if (state.func_150297_b("id", 8)) state.func_74778_a("Name", state.func_74779_i("id"));
                    if (state.func_150297_b("properties", 10)) state.func_74782_a("Properties", state.func_74775_l("properties"));
                    palette.add(NBTUtil.func_190008_d(state));
                }
                NBTTagList blocks = nbt.func_150295_c("blocks", 10);
                List<Bone> bones = new ArrayList<Bone>();
                for (int i = 0; i < blocks.func_74745_c(); i++) {
                    NBTTagCompound block = blocks.func_150305_b(i);
                    IBlockState state = palette.get(block.func_74762_e("state"));
                    // Only bone blocks are kept, so a template with none writes nothing.
                    if (state.func_177230_c() == Blocks.field_189880_di) {
                        NBTTagList pos = block.func_150295_c("pos", 3);
                        bones.add(new Bone(pos.func_186858_c(0), pos.func_186858_c(1), pos.func_186858_c(2), state));
                    }
                }
                result.add(bones);
            } catch (IOException exception) {
                throw new IllegalStateException("Cannot read Nether fossil: " + path, exception);
            }
        }
        return result;
    }

    /**
     * World anchor plus rotated bone offsets. Null bones mark a chunk with no fossil.
     */
    private static final class Fossil {
        final int x;
        final int y;
        final int z;
        final List<Bone> bones;

        Fossil(int x, int y, int z, List<Bone> bones) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.bones = bones;
        }
    }

    /**
     * Offset from the fossil anchor and the state to place there.
     */
    private static final class Bone {
        final int x;
        final int y;
        final int z;
        final IBlockState state;

        Bone(int x, int y, int z, IBlockState state) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.state = state;
        }
    }
}
