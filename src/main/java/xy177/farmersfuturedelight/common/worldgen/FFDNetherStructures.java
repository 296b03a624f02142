/*
 * Decides which Nether chunks start a fortress or a bastion remnant, and handles bastion
 * generation, lookup and containment tests. Both structure classes share one random spread grid,
 * so each candidate chunk is offered to both. While bastions are enabled, exactly one of them
 * accepts it: a fixed per-chunk roll sends two of five values to the fortress, and a bastion that
 * would sit in basalt deltas falls back to a fortress. Bastion instances are cached per world,
 * created lazily by prepare, populate, locate and inside, and dropped on world unload. init must
 * run before isLootTable can recognise the mod's chest tables.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenNetherBridge;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraft.world.storage.loot.LootTableList;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.world.nether.NetherApiCompat;
import xy177.farmersfuturedelight.common.world.nether.NetherGeneration;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDNetherStructures {
    /**
     * Structure name used by Bastion and by the chunk generator lookups in locate and inside;
     * isBastion also accepts it.
     */
    public static final String BASTION_NAME = "FFDBastionRemnant";
    /**
     * SPACING is the side of each placement region in chunks, and SEPARATION trims the highest
     * offsets, so candidates in neighbouring regions end at least 5 chunks apart (27 - 22). The
     * same three values are passed to the nearest-structure search so that it probes the same
     * grid.
     */
    private static final int SPACING = 27;
    private static final int SEPARATION = 4;
    private static final int SALT = 30084232;
    /**
     * Weak keys let an unloaded world be collected even if unload is missed. Each world keeps one
     * Bastion so that its recorded starts persist between prepare, populate and the queries.
     */
    private static final Map<World, Bastion> BASTIONS = new WeakHashMap<>();
    private static final Set<ResourceLocation> LOOT_TABLES = new HashSet<>();

    private FFDNetherStructures() {
    }

    /**
     * Registers the five chest tables with the loot table registry and keeps their ids; until this
     * runs, isLootTable reports false for all of them.
     */
    public static void init() {
        for (final String name : new String[]{"bastion_bridge", "bastion_hoglin_stable", "bastion_other",
                "bastion_treasure", "ruined_portal"}) {
            LOOT_TABLES.add(LootTableList.func_186375_a(
                    new ResourceLocation("farmers_future_delight", "chests/" + name)));
        }
    }

    public static boolean isLootTable(final ResourceLocation id) {
        return LOOT_TABLES.contains(id);
    }

    /**
     * Bastions need a mode other than DISABLED and need both blackstone and basalt to resolve to a
     * block state; if either block is unavailable, every candidate becomes a fortress.
     */
    public static boolean bastionsEnabled() {
        return FFDConfig.bastionRemnantMode != FFDConfig.FeatureMode.DISABLED
                && FFDItems.effectiveBlockState(FFDBlocks.BLACKSTONE) != null
                && FFDItems.effectiveBlockState(FFDBlocks.BASALT) != null;
    }

    /**
     * Adds the world-level conditions: server side only, a modern or compatible Nether, and the
     * world's structure generation flag switched on.
     */
    public static boolean generatesBastions(final World world) {
        return world instanceof WorldServer
                && (NetherGeneration.isModern(world) || NetherApiCompat.isWorld(world))
                && bastionsEnabled()
                && world.func_72912_H().func_76089_r();
    }

    // Random spread placement: one candidate chunk per SPACING x SPACING region.
    private static boolean candidate(final World world, final int chunkX, final int chunkZ) {
        // For chunkX -1, floorDiv gives region -1, which starts at chunk -27; a match would need
        // offset 26, beyond the 0 to 22 range, so the last four chunks of each region are never
        // candidates.
        final int grid = SPACING - SEPARATION;
        final int gridX = Math.floorDiv(chunkX, SPACING);
        final int gridZ = Math.floorDiv(chunkZ, SPACING);
        // The seed depends only on the region, the world seed and the salt, so every chunk in a
        // region recomputes the same two draws, X first and then Z.
        final Random random = new Random(gridX * 341873128712L + gridZ * 132897987541L
                + world.func_72905_C() + SALT);
        return gridX * SPACING + random.nextInt(grid) == chunkX
                && gridZ * SPACING + random.nextInt(grid) == chunkZ;
    }

    // Values below 2 pick a fortress, the rest a bastion.
    private static int firstChoice(final World world, final int chunkX, final int chunkZ) {
        // Mixes the chunk coordinates with two longs derived from the world seed, so the roll is
        // fixed per chunk and world and is independent of the placement draws; a candidate leans
        // to a fortress two times in five before the biome check.
        final Random random = new Random(world.func_72905_C());
        final long x = random.nextLong();
        final long z = random.nextLong();
        random.setSeed(chunkX * x ^ chunkZ * z ^ world.func_72905_C());
        return random.nextInt(5);
    }

    private static boolean bastionBiome(final World world, final int chunkX, final int chunkZ) {
        // Samples the biome once at the chunk centre (block offset 8) at height 33. Modern
        // generation uses the mod's own biome source; otherwise the world's biome is mapped
        // through NetherApiCompat. Only basalt deltas rejects a bastion.
        if (NetherGeneration.isModern(world)) {
            return NetherGeneration.source(world).get(chunkX * 16 + 8, 33, chunkZ * 16 + 8)
                    != FFDVerticalBiome.BASALT_DELTAS;
        }
        final Biome biome = world.func_72959_q().func_180631_a(new BlockPos(chunkX * 16 + 8, 33, chunkZ * 16 + 8));
        return NetherApiCompat.verticalBiome(biome) != FFDVerticalBiome.BASALT_DELTAS;
    }

    public static MapGenNetherBridge fortress() {
        return new Fortress();
    }

    public static MapGenStructure bastion() {
        return new Bastion();
    }

    public static void prepare(final World world, final int chunkX, final int chunkZ) {
        // Runs the per-world Bastion's chunk generation step with no block buffer, which records
        // structure starts around this chunk; populate works from the starts recorded here.
        if (bastionsEnabled()) {
            BASTIONS.computeIfAbsent(world, ignored -> new Bastion())
                    .func_186125_a(world, chunkX, chunkZ, null);
        }
    }

    public static void populate(final World world, final int chunkX, final int chunkZ,
                                final Random random) {
        if (bastionsEnabled()) {
            // Places the parts of recorded bastions that fall in this chunk, using the caller's
            // random.
            BASTIONS.computeIfAbsent(world, ignored -> new Bastion())
                    .func_175794_a(world, random, new ChunkPos(chunkX, chunkZ));
        }
    }

    /**
     * Exact, case-sensitive matches against four spellings of the bastion name.
     */
    public static boolean isBastion(final String name) {
        return "Bastion_Remnant".equals(name) || BASTION_NAME.equals(name)
                || "bastion_remnant".equals(name)
                || "farmers_future_delight:bastion_remnant".equals(name);
    }

    @Nullable
    public static BlockPos locate(final World world, final BlockPos pos, final boolean unexplored) {
        if (!generatesBastions(world)) {
            return null;
        }
        // Compatible worlds ask the world's chunk generator by name, so the bastion data there is
        // not kept in BASTIONS.
        if (NetherApiCompat.isWorld(world)) {
            return ((WorldServer) world).func_72863_F().field_186029_c
                    .func_180513_a(world, BASTION_NAME, pos, unexplored);
        }
        return BASTIONS.computeIfAbsent(world, ignored -> new Bastion())
                .func_180706_b(world, pos, unexplored);
    }

    public static boolean inside(final World world, final BlockPos pos) {
        if (!generatesBastions(world)) {
            return false;
        }
        if (NetherApiCompat.isWorld(world)) {
            return ((WorldServer) world).func_72863_F().field_186029_c
                    .func_193414_a(world, BASTION_NAME, pos);
        }
        final Bastion bastion = BASTIONS.computeIfAbsent(world, ignored -> new Bastion());
        // The chunk comes from the block position shifted right by 4 (block x -1 gives chunk -1).
        // Recording starts for that chunk first lets the test see starts for this area even if the
        // chunk was never prepared.
        bastion.func_186125_a(world, pos.func_177958_n() >> 4, pos.func_177952_p() >> 4, null);
        return bastion.func_175795_b(pos);
    }

    @SubscribeEvent
    public static void unload(final WorldEvent.Unload event) {
        // Drops the cached Bastion so that its recorded starts do not outlive the world.
        BASTIONS.remove(event.getWorld());
    }

    private static final class Fortress extends MapGenNetherBridge {
        @Override
        protected boolean func_75047_a(final int chunkX, final int chunkZ) {
            // With bastions disabled, every candidate is a fortress; otherwise a fortress takes
            // exactly the candidates that Bastion rejects, including bastion rolls that land in
            // basalt deltas.
            return candidate(field_75039_c, chunkX, chunkZ)
                    && (!bastionsEnabled()
                    || firstChoice(field_75039_c, chunkX, chunkZ) < 2
                    || !bastionBiome(field_75039_c, chunkX, chunkZ));
        }

        @Override
        public BlockPos func_180706_b(final World level, final BlockPos pos,
                                      final boolean unexplored) {
            // The placement checks read the world from the inherited field, so it is set before
            // the search walks outward over the SPACING, SEPARATION and SALT grid.
            field_75039_c = level;
            return func_191069_a(level, this, pos, SPACING, SEPARATION, SALT, false, 100,
                    unexplored);
        }
    }

    private static final class Bastion extends MapGenStructure {
        @Override
        public String func_143025_a() {
            return BASTION_NAME;
        }

        @Override
        protected boolean func_75047_a(final int chunkX, final int chunkZ) {
            // Does not test bastionsEnabled itself; prepare, populate and the queries check it
            // before using this instance.
            return candidate(field_75039_c, chunkX, chunkZ)
                    && firstChoice(field_75039_c, chunkX, chunkZ) >= 2
                    && bastionBiome(field_75039_c, chunkX, chunkZ);
        }

        @Override
        protected StructureStart func_75049_b(final int chunkX, final int chunkZ) {
            // Starts from the mod's bastion/starts pool for the given chunk, seeded from the
            // generator's random.
            return new FFDJigsawStructureStart((WorldServer) field_75039_c, field_75038_b, chunkX,
                    chunkZ, new ResourceLocation("farmers_future_delight", "bastion/starts"), 6,
                    BASTION_NAME, 33, 80);
        }

        @Override
        public BlockPos func_180706_b(final World level, final BlockPos pos,
                                      final boolean unexplored) {
            field_75039_c = level;
            return func_191069_a(level, this, pos, SPACING, SEPARATION, SALT, false, 100,
                    unexplored);
        }
    }
}
