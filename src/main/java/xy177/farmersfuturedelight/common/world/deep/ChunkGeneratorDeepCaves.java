/*
 * Builds each Deep Caves chunk from a proto chunk that the scheduler has already prepared, then
 * adds dimension-specific touches. The constructor creates one scheduler per world, seeded from
 * the world seed, with a stone provider and an ancient-city terrain callback. Chunk creation takes
 * the prepared data, starts prefetching around the column, commits blocks and vertical biomes, and
 * turns selected fluids into their flowing forms. The population step later places ancient-city
 * pieces and schedules block updates for those flowing fluids so they start to spread. Structure
 * lookups are answered by MapGenFFDAncientCity.
 */
package xy177.farmersfuturedelight.common.world.deep;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.IChunkGenerator;

import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeManager;
import xy177.farmersfuturedelight.common.world.modern.ModernGenerationLifecycle;
import xy177.farmersfuturedelight.common.world.modern.ModernGenerationScheduler;
import xy177.farmersfuturedelight.common.world.modern.ModernProtoChunk;
import xy177.farmersfuturedelight.common.worldgen.FFDModernStoneProvider;
import xy177.farmersfuturedelight.common.worldgen.MapGenFFDAncientCity;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

final class ChunkGeneratorDeepCaves implements IChunkGenerator,
        ModernGenerationLifecycle.ScheduledGenerator {
    /**
     * World this generator serves; chunk construction, population and spawn lookups all use it.
     */
    private final World world;
    /**
     * Holds prepared proto chunks; take must supply the column before that chunk can be built.
     */
    private final ModernGenerationScheduler scheduler;

    ChunkGeneratorDeepCaves(World world) {
        this.world = world;
        scheduler = ModernGenerationScheduler.deepCaves(world.func_72905_C(),
                new FFDModernStoneProvider(),
                (x, z) -> MapGenFFDAncientCity.deepCavesTerrain(world, x, z));
    }

    @Override
    public ModernGenerationScheduler generationScheduler() { return scheduler; }

    @Override public Chunk func_185932_a(int x, int z) {
        // take comes before prefetch, so the requested column is consumed before neighbouring work
        // is queued.
        ModernProtoChunk prepared = scheduler.take(x, z);
        scheduler.prefetch(x, z);
        Chunk chunk = new Chunk(world, x, z);
        prepared.commitDeepCaves(chunk);
        // Vertical biomes are stored beside the chunk, while the flat biome array below is filled
        // with a single fixed biome id.
        FFDVerticalBiomeManager.put(world, x, z, prepared.verticalBiomes());
        Arrays.fill(chunk.func_76605_m(), (byte) Biome.func_185362_a(Biomes.field_76772_c));

        // ENTRANCE is a block position, so shifting by 4 gives its chunk; with (8,124,8) that is
        // chunk (0,0).
        if (x == DeepCaves.ENTRANCE.func_177958_n() >> 4
                && z == DeepCaves.ENTRANCE.func_177952_p() >> 4) {
            buildEntrance(chunk);
        }
        ExtendedBlockStorage[] sections = chunk.func_76587_i();
        for (int packed : prepared.fluidUpdates()) {
            // The packed local Y is shifted up by OFFSET into this dimension's 0-based range; for
            // example, an unpacked -10 becomes 54, which lands in section 3 at local row 6.
            int y = FFDHeightHooks.unpackLocalBlockY(packed) + DeepCaves.OFFSET;
            // Rows below 0 or at ROOF (126) and above are skipped, so the bedrock roof is never
            // touched.
            if (y < 0 || y >= DeepCaves.ROOF) continue;
            ExtendedBlockStorage section = sections[y >> 4];
            // A null section has no blocks at all, so there is no fluid to convert.
            if (section == null) continue;
            // Bits 12-15 of the packed value hold local X and bits 8-11 hold local Z.
            int lx = (packed >> 12) & 15;
            int lz = (packed >> 8) & 15;
            Block fluid = section.func_177485_a(lx, y & 15, lz).func_177230_c();
            // Only the two fluid source blocks are swapped; their flowing counterparts are then
            // picked up by the population step, which schedules their updates.
            if (fluid == Blocks.field_150355_j || fluid == Blocks.field_150353_l) {
                Block flowing = fluid == Blocks.field_150355_j
                    ? Blocks.field_150358_i : Blocks.field_150356_k;
                section.func_177484_a(lx, y & 15, lz, flowing.func_176223_P());
            }
        }
        // The light map is built after every block edit so that it reflects the entrance room and
        // the converted fluids.
        chunk.func_76603_b();
        return chunk;
    }

    /**
     * Carves a 7x7 room centred on ENTRANCE: a stone floor one block below feet level, a two-high
     * stone ring along x or z equal to 5 or 11, and air inside the 5x5 core. All three rows are
     * written to the one section that holds feet, using (y & 15), so feet-1 and feet+1 must stay
     * inside that same 16-block section; 123, 124 and 125 all fall in section 7.
     */
    private static void buildEntrance(Chunk chunk) {
        int feet = DeepCaves.ENTRANCE.func_177956_o();
        ExtendedBlockStorage section = chunk.func_76587_i()[feet >> 4];
        for (int z = 5; z <= 11; z++) {
            for (int x = 5; x <= 11; x++) {
                boolean wall = x == 5 || x == 11 || z == 5 || z == 11;
                section.func_177484_a(x, (feet - 1) & 15, z, Blocks.field_150348_b.func_176223_P());
                section.func_177484_a(x, feet & 15, z, wall
                    ? Blocks.field_150348_b.func_176223_P() : Blocks.field_150350_a.func_176223_P());
                section.func_177484_a(x, (feet + 1) & 15, z, wall
                    ? Blocks.field_150348_b.func_176223_P() : Blocks.field_150350_a.func_176223_P());
            }
        }
    }

    @Override public void func_185931_b(int x, int z) {
        MapGenFFDAncientCity.populate(world, x, z);
        Chunk chunk = world.func_72964_e(x, z);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (ExtendedBlockStorage section : chunk.func_76587_i()) {
            // Sections that are empty, or that start at or above ROOF, are skipped; the section
            // based at 112 is still scanned because 112 < 126.
            if (section == null || section.func_76663_a() || section.func_76662_d() >= DeepCaves.ROOF) continue;
            for (int dy = 0; dy < 16; dy++) for (int dz = 0; dz < 16; dz++) for (int dx = 0; dx < 16; dx++) {
                Block block = section.func_177485_a(dx, dy, dz).func_177230_c();
                if (block == Blocks.field_150358_i || block == Blocks.field_150356_k) {
                    pos.func_181079_c((x << 4) + dx, section.func_76662_d() + dy, (z << 4) + dz);
                    // Each flowing fluid found is scheduled at its block's own tick rate, so the
                    // fluid converted during chunk creation begins to flow.
                    world.func_175684_a(pos.func_185334_h(), block, block.func_149738_a(world));
                }
            }
        }
    }

    @Override public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos pos) {
        return world.func_180494_b(pos).func_76747_a(type);
    }

    @Override @Nullable public BlockPos func_180513_a(World world, String structure, BlockPos pos, boolean findUnexplored) {
        return MapGenFFDAncientCity.matches(structure) ? MapGenFFDAncientCity.locate(world, pos, findUnexplored) : null;
    }

    /**
     * Returning false and leaving the next method empty means no structure pass runs here;
     * ancient-city pieces come only from populate.
     */
    @Override public boolean func_185933_a(Chunk chunk, int x, int z) { return false; }
    @Override public void func_180514_a(Chunk chunk, int x, int z) { }
    @Override public boolean func_193414_a(World world, String structure, BlockPos pos) {
        return MapGenFFDAncientCity.matches(structure) && MapGenFFDAncientCity.inside(world, pos);
    }
}
