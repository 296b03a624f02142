/*
 * Places ruined portal structures made from saved templates. A portal can start in one chunk per
 * 40-chunk region, and each portal is a single template piece. The static entry points generate,
 * locate and inside first check enabled, then share one generator per World in a weak map that
 * world unload also clears. Start draws every random choice from a chunk-seeded Random: site,
 * template variant, rotation, mirror, height and a piece seed. Piece saves those choices to NBT
 * and reloads the template when read, and all placement randomness is reseeded from that seed and
 * block positions, so placement repeats exactly.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.function.BiFunction;
import java.util.function.IntBinaryOperator;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockSlab;
import net.minecraft.block.BlockStairs;
import net.minecraft.block.BlockStoneBrick;
import net.minecraft.block.BlockStoneSlab;
import net.minecraft.block.BlockVine;
import net.minecraft.block.BlockWall;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraft.world.gen.structure.template.PlacementSettings;
import net.minecraft.world.gen.structure.template.Template;
import net.minecraft.world.gen.structure.template.TemplateManager;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.world.nether.NetherApiCompat;
import xy177.farmersfuturedelight.common.world.nether.NetherGeneration;
import xy177.farmersfuturedelight.common.world.nether.NetherNoise;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Places ruined portal templates as an FFD structure piece. All choices are fixed when the piece is created, so
 * regenerating a chunk cannot reroll portal orientation, materials, or weathering.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class MapGenFFDRuinedPortal extends MapGenStructure
{
    /**
     * Used as the registered id of Start, as the value of func_143025_a, and as the first name
     * accepted by matches.
     */
    private static final String NAME = "FFDRuinedPortal";
    /**
     * With these values a portal's chunk offset inside its region ranges over 0..24 on each axis
     * (40 - 1 - 15 = 24). So the last 15 chunks of every region never hold a start. SALT is added
     * into the region seed so this grid differs from other structures that use the same seed
     * formula.
     */
    private static final int SPACING = 40, SEPARATION = 15, SALT = 34_222_645;
    /**
     * The chance of spreading ground, indexed by Manhattan distance from the frame centre plus a
     * per-piece grow value. Distance 12 gives 0.4, and distance 14 or more gives nothing. The
     * array length, 14, also sets the piece's horizontal margin in updateBounds.
     */
    private static final double[] SPREAD = {1, 1, 1, 1, 1, 1, 1, 0.9, 0.9, 0.8, 0.7, 0.6, 0.4, 0.2};
    /**
     * Weak keys let an unloaded World be collected even if no unload event arrives. The unload
     * handler below also removes the entry directly.
     */
    private static final Map<World, MapGenFFDRuinedPortal> GENERATORS = new WeakHashMap<>();

    private MapGenFFDRuinedPortal() { field_75040_a = 3; }

    /**
     * Registers Start under NAME and Piece under its own id, so both can be written to saved data
     * and created again from it.
     */
    static void init()
    {
        MapGenStructureIO.func_143034_b(Start.class, NAME);
        MapGenStructureIO.func_143031_a(Piece.class, "FFDRuinedPortalPiece");
    }

    /**
     * Every static entry point calls this first. A false result means no generator is created or
     * used for that world.
     */
    private static boolean enabled(World world)
    {
        // A disabled config wins over every other check.
        if (FFDConfig.ruinedPortalMode == FFDConfig.FeatureMode.DISABLED) return false;
        // Only server worlds with structure generation enabled.
        if (!(world instanceof WorldServer) || !world.func_72912_H().func_76089_r()) return false;
        // Past the server and structure-flag checks, any one of these three world checks is
        // enough.
        return NetherGeneration.isModern(world) || NetherApiCompat.isWorld(world) || FFDModernStructures.supported(world);
    }

    /** Whether the given structure name refers to this generator. */
    public static boolean matches(String identity)
    {
        // Matching is exact. Any other capitalisation or namespace is rejected.
        return NAME.equals(identity) || "Ruined_Portal".equals(identity) || "ruined_portal".equals(identity)
            || "minecraft:ruined_portal".equals(identity) || "farmers_future_delight:ruined_portal".equals(identity);
    }

    /** Generates any ruined portal starting in or overlapping the given chunk. */
    public static void generate(World dimension, int chunkX, int chunkZ)
    {
        if (!enabled(dimension)) return;
        // The generator is created lazily on first use for this world and reused for all later
        // calls.
        MapGenFFDRuinedPortal generator = GENERATORS.computeIfAbsent(dimension, w -> new MapGenFFDRuinedPortal());
        // This call takes the chunk coordinates and a null argument, and it runs before the call
        // below on the same generator.
        generator.func_186125_a(dimension, chunkX, chunkZ, null);
        // The Random is built only from the world seed, the chunk coordinates and fixed constants,
        // so a given chunk always gets the same sequence.
        generator.func_175794_a(dimension, new Random(dimension.func_72905_C() ^ (long) chunkX * 341_873_128_712L
            ^ (long) chunkZ * 132_897_987_541L ^ 0x20a3235L), new ChunkPos(chunkX, chunkZ));
    }

    @Nullable
    public static BlockPos locate(World dimension, BlockPos from, boolean exactPosition)
    {
        // Returns null rather than searching when the feature is off for this world.
        if (!enabled(dimension)) return null;
        return GENERATORS.computeIfAbsent(dimension, w -> new MapGenFFDRuinedPortal())
            .func_180706_b(dimension, from, exactPosition);
    }

    /** Whether the position lies inside a ruined portal structure. */
    public static boolean inside(World dimension, BlockPos position)
    {
        if (!enabled(dimension)) return false;
        MapGenFFDRuinedPortal generator = GENERATORS.computeIfAbsent(dimension, w -> new MapGenFFDRuinedPortal());
        // The arithmetic shift floors toward negative infinity. Block x -1 maps to chunk -1, and x
        // 33 maps to chunk 2.
        generator.func_186125_a(dimension, position.func_177958_n() >> 4, position.func_177952_p() >> 4, null);
        return generator.func_175795_b(position);
    }

    @SubscribeEvent public static void unload(WorldEvent.Unload event) { GENERATORS.remove(event.getWorld()); }

    @Override public String func_143025_a() { return NAME; }

    /**
     * Works out the region's single candidate chunk from a Random seeded by region and SALT, then
     * compares it with the chunk asked about. The X offset is drawn before the Z offset from the
     * same Random. For chunkX 85, regionX is floorDiv(85, 40) = 2, so the candidate X is 80 plus
     * 0..24. For chunkX -1, the region is -1 and the candidates run from -40 to -16.
     */
    @Override protected boolean func_75047_a(int chunkX, int chunkZ)
    {
        // One candidate chunk per region, kept clear of the region's far edge by the separation.
        int regionX = Math.floorDiv(chunkX, SPACING), regionZ = Math.floorDiv(chunkZ, SPACING);
        // Reads field_75039_c, so a world must already be stored there by an earlier call on this
        // generator.
        Random random = new Random(field_75039_c.func_72905_C() + (long) regionX * 341_873_128_712L
            + (long) regionZ * 132_897_987_541L + SALT);
        int wanted = SPACING - 1 - SEPARATION;
        return chunkX == regionX * SPACING + random.nextInt(wanted + 1) && chunkZ == regionZ * SPACING + random.nextInt(wanted + 1);
    }

    /**
     * Stores the world before searching, because the region check above reads its seed from that
     * field.
     */
    public BlockPos func_180706_b(World world, BlockPos from, boolean exact)
    {
        field_75039_c = world;
        return func_191069_a(world, this, from, SPACING, SEPARATION, SALT, false, 100, exact);
    }

    @Override protected StructureStart func_75049_b(int chunkX, int chunkZ)
    {
        // The cast expects a WorldServer, and enabled only lets server worlds reach these paths.
        return new Start((WorldServer) field_75039_c, chunkX, chunkZ);
    }

    /** Terrain setting a portal is placed in. */
    private enum Site
    {
        LAND, UNDERGROUND, MOUNTAIN, DESERT, JUNGLE, OCEAN, SWAMP, NETHER;

        /**
         * Floor sites use the floor height query when measuring height and finding the surface,
         * and they count only materials passing func_76230_c as support.
         */
        boolean floor() { return this == OCEAN || this == SWAMP; }
        /**
         * Air-pocket sites keep the template's air blocks, so the portal carves a cavity. Other
         * sites skip template air.
         */
        boolean airPocket() { return this == UNDERGROUND || this == MOUNTAIN; }
        /**
         * Only these sites let spread ground climb above the frame base.
         */
        boolean followSurface() { return this == LAND || this == JUNGLE || floor(); }
        boolean vines() { return this == JUNGLE || this == SWAMP; }
        /**
         * Moss chance per site: jungle and ocean 0.8, swamp 0.5, desert and Nether 0, and 0.2 for
         * land, underground and mountain.
         */
        float moss() { return this == JUNGLE || this == OCEAN ? 0.8F : this == SWAMP ? 0.5F : this == DESERT || this == NETHER ? 0.0F : 0.2F; }
    }

    public static final class Start extends StructureStart
    {
        /**
         * No-argument constructor used when a saved start is recreated.
         */
        public Start() {}
        private Start(WorldServer world, int chunkX, int chunkZ)
        {
            super(chunkX, chunkZ);
            Random random = new Random(world.func_72905_C());
            // Mixes the chunk coordinates into a seed derived from the world seed, so each chunk
            // has its own fixed sequence. Every choice below is drawn from it in a fixed order, so
            // reordering the draws changes every portal generated afterwards.
            random.setSeed((long) chunkX * random.nextLong() ^ (long) chunkZ * random.nextLong() ^ world.func_72905_C());
            BlockPos start = new BlockPos(chunkX * 16, 0, chunkZ * 16);
            // The biome is sampled at the chunk centre, 8 blocks in on each axis.
            Biome biome = world.func_72959_q().func_180631_a(start.func_177982_a(8, 0, 8));
            Site site = selectSite(world, biome, random);
            // About 5% of portals use giant_portal_1 to giant_portal_3. The rest use portal_1 to
            // portal_10.
            String variant = random.nextFloat() < 0.05F ? "giant_portal_" + (1 + random.nextInt(3))
                : "portal_" + (1 + random.nextInt(10));
            TemplateManager templates = world.func_72860_G().func_186340_h();
            Template template = load(templates, variant);
            Rotation rotation = Rotation.values()[random.nextInt(4)];
            Mirror mirror = random.nextFloat() < 0.5F ? Mirror.NONE : Mirror.FRONT_BACK;
            BlockPos size = template.func_186259_a();
            // Shift the origin so the template rotates around its centre.
            BlockPos offset = new BlockPos(size.func_177958_n() / 2, 0, size.func_177952_p() / 2);
            // Transforms the half-size offset with the chosen rotation and shifts the start by the
            // difference, which keeps the template centre fixed under rotation. With Rotation.NONE
            // the offset maps to itself, so centeredStart equals start.
            BlockPos centeredStart = start.func_177971_a(offset.func_177973_b(
                Template.func_186266_a(new PlacementSettings().func_186220_a(rotation), offset)));
            StructureBoundingBox centeredBounds = templateBounds(centeredStart, size, rotation, mirror);
            int y = height(world, random, site, centeredBounds);
            BlockPos anchor = center(centeredBounds);
            // Cold biomes replace lava with netherrack and skip magma.
            boolean cold = site != Site.NETHER && site != Site.JUNGLE && site != Site.DESERT && site != Site.SWAMP
                && biome.func_180626_a(new BlockPos(anchor.func_177958_n(), y, anchor.func_177952_p())) < 0.15F;
            // The piece seed is drawn last. It drives all later placement randomness.
            field_75075_a.add(new Piece(template, variant, centeredStart.func_177981_b(y), rotation, mirror,
                site, cold, random.nextLong()));
            func_75072_c();
        }

        /** Generates over the full world height within the chunk's horizontal bounds. */
        @Override public void func_75068_a(World genWorld, Random rand, StructureBoundingBox chunkBox)
        {
            // Keeps the chunk's x and z limits but widens the box to the full height range, so
            // every part of the portal in this chunk is placed, whatever height the given box
            // covers.
            super.func_75068_a(genWorld, rand, new StructureBoundingBox(chunkBox.field_78897_a, FFDHeightHooks.minY(genWorld),
                chunkBox.field_78896_c, chunkBox.field_78893_d, FFDHeightHooks.maxYExclusive(genWorld) - 1,
                chunkBox.field_78892_f));
        }

        /**
         * Checks run in priority order: Nether, ocean, swamp, jungle, then non-mesa desert. Only
         * the final fallback draws from the Random, so sites decided earlier consume no value and
         * shift every later draw. In the fallback, a draw of at least 0.5 gives LAND. Otherwise
         * mountain, hills or mesa biomes give MOUNTAIN, and any other biome gives UNDERGROUND.
         */
        private static Site selectSite(World world, Biome biome, Random random)
        {
            // The Nether dimension takes priority over biome.
            if (world.field_73011_w.getDimension() == -1) return Site.NETHER;
            // Use BiomeDictionary types so modded biomes are classified too.
            if (BiomeDictionary.hasType(biome, BiomeDictionary.Type.OCEAN)) return Site.OCEAN;
            if (BiomeDictionary.hasType(biome, BiomeDictionary.Type.SWAMP)) return Site.SWAMP;
            if (BiomeDictionary.hasType(biome, BiomeDictionary.Type.JUNGLE)) return Site.JUNGLE;
            // Mesa is also sandy; treat it as mountain terrain instead.
            if (BiomeDictionary.hasType(biome, BiomeDictionary.Type.SANDY)
                && BiomeDictionary.hasType(biome, BiomeDictionary.Type.DRY)
                && !BiomeDictionary.hasType(biome, BiomeDictionary.Type.MESA)) return Site.DESERT;
            boolean mountain = BiomeDictionary.hasType(biome, BiomeDictionary.Type.MOUNTAIN)
                    || BiomeDictionary.hasType(biome, BiomeDictionary.Type.HILLS)
                    || BiomeDictionary.hasType(biome, BiomeDictionary.Type.MESA);
            return random.nextFloat() >= 0.5F ? Site.LAND : mountain ? Site.MOUNTAIN : Site.UNDERGROUND;
        }

        private static int existingNetherHeight(WorldServer world, Random random, StructureBoundingBox box, int bottom)
        {
            // Without modern Nether noise, test the blocks already in the world at the box corners.
            int y = random.nextFloat() < 0.5F ? inclusive(random, 27, 29) : inclusive(random, 29, 100);
            // Steps down until at least 3 of the 4 box corners hold non-air blocks. If none
            // qualifies, the loop ends at bottom and returns bottom.
            for (; y > bottom; y--)
            {
                int supported = 0;
                for (int x : new int[] {box.field_78897_a, box.field_78893_d})
                    for (int z : new int[] {box.field_78896_c, box.field_78892_f})
                        if (world.func_180495_p(new BlockPos(x, y, z)).func_185904_a() != Material.field_151579_a) supported++;
                if (supported >= 3) break;
            }
            return y;
        }

        private static int height(WorldServer world, Random random, Site site, StructureBoundingBox box)
        {
            // No search goes lower than 15 blocks above the world minimum.
            int bottom = FFDHeightHooks.minY(world) + 15;
            BlockPos anchor = center(box);
            if (site == Site.NETHER)
            {
                // Older Nether generation: use the terrain already in the world.
                if (!NetherGeneration.isModern(world)) return existingNetherHeight(world, random, box, bottom);
                NetherNoise noise = NetherGeneration.source(world).noise();
                // Noise lattices are cached per chunk key for this call, so the four corners over
                // many y steps compute each chunk's lattice only once.
                Map<Long, float[]> lattices = new HashMap<>();
                int y = random.nextFloat() < 0.5F ? inclusive(random, 27, 29) : inclusive(random, 29, 100);
                for (; y > bottom; y--)
                {
                    int supported = 0;
                    for (int x : new int[] {box.field_78897_a, box.field_78893_d})
                        for (int z : new int[] {box.field_78896_c, box.field_78892_f})
                        {
                            // x >> 4 and z >> 4 give the corner's chunk, and x & 15 and z & 15
                            // give its position inside that chunk.
                            float[] c = lattices.computeIfAbsent(ChunkPos.func_77272_a(x >> 4, z >> 4),
                                key -> noise.lattice(x >> 4, z >> 4));
                            // Below y 32 the lava sea counts as support.
                            if (y < 32 || NetherNoise.density(c, x & 15, y, z & 15) > 0) supported++;
                        }
                    if (supported >= 3) break;
                }
                return y;
            }
            // The height probe comes from the column under the anchor, the box centre. One is
            // subtracted to get the block below the reported height.
            IntBinaryOperator heights = site.floor() ? FFDStructureTerrain.floorHeights(world) : FFDStructureTerrain.heights(world);
            int floor = heights.applyAsInt(anchor.func_177958_n(), anchor.func_177952_p()) - 1;
            // Subtracts the box's vertical extent, the same one center uses for y. Desert portals
            // start 2..8 above this. For example, a floor of 64 and an extent of 10 give a top of
            // 54 and y in 56..62.
            int top = floor - box.func_78882_c();
            // Air-pocket sites pick a y from 70 (mountain) or bottom (underground) up to top.
            // inclusive returns top when the range is empty, so a mountain with top 60 gets y 60.
            // Other sites start at the floor.
            int y = site == Site.DESERT ? top + inclusive(random, 2, 8)
                : site.airPocket() ? inclusive(random, site == Site.MOUNTAIN ? 70 : bottom, top) : floor;
            // Lower the portal until at least three corner columns are supported.
            BiFunction<Integer, Integer, IBlockState[]> sampler = FFDStructureTerrain.columns(world);
            // The four corner columns are sampled once and indexed by y minus the world minimum. A
            // null column, or an index outside it, does not count as support.
            IBlockState[][] cornerColumns = {
                sampler.apply(box.field_78897_a, box.field_78896_c), sampler.apply(box.field_78897_a, box.field_78892_f),
                sampler.apply(box.field_78893_d, box.field_78896_c), sampler.apply(box.field_78893_d, box.field_78892_f)};
            int sampleBase = FFDHeightHooks.minY(world);
            for (; y > bottom; y--)
            {
                int supported = 0;
                for (IBlockState[] column : cornerColumns)
                {
                    int index = y - sampleBase;
                    if (column != null && index >= 0 && index < column.length)
                    {
                        Material material = column[index].func_185904_a();
                        if (site.floor() ? material.func_76230_c() : material != Material.field_151579_a) supported++;
                    }
                }
                // With fewer than three supported corners all the way down, the loop stops at
                // bottom and the portal sits there.
                if (supported >= 3) break;
            }
            return y;
        }
    }

    public static final class Piece extends StructureComponent
    {
        /**
         * Only name is saved. The template is loaded again from it when read.
         */
        private Template template;
        private String name;
        private BlockPos origin;
        private Rotation rotation;
        private Mirror mirror;
        private Site site;
        private boolean cold;
        private long seed;
        /**
         * The template's own extent, which is separate from the wider piece bounds kept in
         * field_74887_e.
         */
        private StructureBoundingBox frame;

        public Piece() {}
        private Piece(Template template, String name, BlockPos origin, Rotation rotation, Mirror mirror,
            Site site, boolean cold, long seed)
        {
            super(0);
            this.template = template;
            this.name = name;
            this.origin = origin;
            this.rotation = rotation;
            this.mirror = mirror;
            this.site = site;
            this.cold = cold;
            this.seed = seed;
            updateBounds();
        }

        /**
         * The piece bounds take the frame plus 1 on each horizontal side, or centre ±14 when that
         * is wider. They run from 12 below the frame base to 1 above its top. For a frame spanning
         * x 100..109 with centre 104, x runs from min(99, 90) = 90 to max(110, 118) = 118.
         */
        private void updateBounds()
        {
            frame = templateBounds(origin, template.func_186259_a(), rotation, mirror);
            BlockPos centre = center(frame);
            int margin = SPREAD.length;
            field_74887_e = new StructureBoundingBox(Math.min(frame.field_78897_a - 1, centre.func_177958_n() - margin),
                frame.field_78895_b - 12, Math.min(frame.field_78896_c - 1, centre.func_177952_p() - margin),
                Math.max(frame.field_78893_d + 1, centre.func_177958_n() + margin), frame.field_78894_e + 1,
                Math.max(frame.field_78892_f + 1, centre.func_177952_p() + margin));
        }

        @Override protected void func_143012_a(NBTTagCompound tag)
        {
            tag.func_74778_a("Template", name);
            tag.func_74772_a("Origin", origin.func_177986_g());
            tag.func_74778_a("Rotation", rotation.name());
            tag.func_74778_a("Mirror", mirror.name());
            tag.func_74778_a("Site", site.name());
            tag.func_74757_a("Cold", cold);
            tag.func_74772_a("Seed", seed);
        }

        /**
         * Site, Rotation and Mirror are rebuilt with valueOf, so a saved name that matches no
         * constant throws. Bounds are recomputed because they are not stored.
         */
        @Override protected void func_143011_b(NBTTagCompound tag, TemplateManager manager)
        {
            name = tag.func_74779_i("Template");
            origin = BlockPos.func_177969_a(tag.func_74763_f("Origin"));
            rotation = Rotation.valueOf(tag.func_74779_i("Rotation"));
            mirror = Mirror.valueOf(tag.func_74779_i("Mirror"));
            site = Site.valueOf(tag.func_74779_i("Site"));
            cold = tag.func_74767_n("Cold");
            seed = tag.func_74763_f("Seed");
            template = load(manager, name);
            updateBounds();
        }

        @Override public boolean func_74875_a(World world, Random structureRandom, StructureBoundingBox box)
        {
            // Placement is limited to the given box and carries the piece seed, so each chunk's
            // slice of the portal is placed independently.
            PlacementSettings settings = new PlacementSettings().func_186220_a(rotation).func_186214_a(mirror)
                .func_186223_a(box).func_186222_a(true).func_189949_a(seed);
            template.func_189960_a(world, origin, (accessor, pos, info) -> {
                    // Returning null skips the block. Positions outside the box and existing
                    // protected blocks are never touched.
                    if (!box.func_175898_b(pos) || protectedBlock(accessor.func_180495_p(pos))) return null;
                    IBlockState state = info.field_186243_b;
                    // Two block types are always skipped. Template air is skipped unless the site
                    // carves an air pocket.
                    if (state.func_177230_c() == Blocks.field_189881_dj
                        || state.func_177230_c() == Blocks.field_185779_df
                        || (state.func_177230_c() == Blocks.field_150350_a && !site.airPocket())) return null;
                    // Seed from the block position so the result does not depend on the structure Random.
                    Random random = new Random(positionSeed(pos));
                    // Lava is checked in this order: floor sites always swap it for magma, then
                    // cold sites swap it for netherrack, then other non-Nether sites swap 20% for
                    // magma. Nether lava stays.
                    if (state.func_185904_a() == Material.field_151587_i && site.floor()) state = Blocks.field_189877_df.func_176223_P();
                    else if (state.func_185904_a() == Material.field_151587_i && cold) state = Blocks.field_150424_aL.func_176223_P();
                    else if (state.func_185904_a() == Material.field_151587_i && site != Site.NETHER && random.nextFloat() < 0.2F)
                        state = Blocks.field_189877_df.func_176223_P();
                    // Weathering runs after the lava handling on the possibly replaced state,
                    // using the same per-position Random.
                    state = age(state, random);
                    // Where lava already is, keep lava unless the new block is a full block.
                    if (accessor.func_180495_p(pos).func_185904_a() == Material.field_151587_i && !state.func_185917_h())
                        state = Blocks.field_150353_l.func_176223_P();
                    return new Template.BlockInfo(info.field_186242_a, state, info.field_186244_c == null ? null : info.field_186244_c.func_74737_b());
                }, settings, 2);
            // Runs after the template is placed, because the netherrack check inside the frame and
            // the vine supports read the blocks just placed.
            spread(world, box);
            return true;
        }

        /**
         * Applies at most one weathering branch: frame blocks, stone, stairs, slabs or walls.
         * Nether sites then convert the result to the blackstone palette. Each chance is drawn
         * from the per-position Random, so the same block always weathers the same way.
         */
        private IBlockState age(IBlockState state, Random random)
        {
            Block block = state.func_177230_c();
            // This block type is removed 30% of the time.
            if (block == Blocks.field_150340_R && random.nextFloat() < 0.3F) return Blocks.field_150350_a.func_176223_P();
            // Netherrack turns into magma 7% of the time, but never in cold sites.
            if (block == Blocks.field_150424_aL && !cold && random.nextFloat() < 0.07F) return Blocks.field_189877_df.func_176223_P();
            // Frame blocks become crying obsidian 15% of the time. If that block has no effective
            // state, the original is kept.
            if (block == Blocks.field_150343_Z && random.nextFloat() < 0.15F) return material(FFDBlocks.CRYING_OBSIDIAN, state);
            boolean stoneFamily = (block == Blocks.field_150417_aV
                && (state.func_177229_b(BlockStoneBrick.field_176249_a) == BlockStoneBrick.EnumType.DEFAULT
                || state.func_177229_b(BlockStoneBrick.field_176249_a) == BlockStoneBrick.EnumType.CHISELED))
                || block == Blocks.field_150348_b;
            // Both stair candidates below are built before any choice, so four draws are always
            // used here, then the moss draw and the coin flip. This keeps the draw count fixed.
            if (stoneFamily && random.nextFloat() < 0.5F)
            {
                // Weather stone into random stairs or cracked/mossy bricks.
                IBlockState stair = randomStair(Blocks.field_150390_bg.func_176223_P(), random);
                IBlockState mossyStair = randomStair(decor("mossy_stone_brick_stairs", Blocks.field_150390_bg.func_176223_P()), random);
                boolean mossy = random.nextFloat() < site.moss();
                state = random.nextBoolean() ? (mossy ? mossyStair : stair)
                    : Blocks.field_150417_aV.func_176223_P().func_177226_a(BlockStoneBrick.field_176249_a,
                        mossy ? BlockStoneBrick.EnumType.MOSSY : BlockStoneBrick.EnumType.CRACKED);
            }
            // Stairs may weather into mossy stairs or slabs.
            else if (block instanceof BlockStairs && random.nextFloat() < 0.5F)
            {
                // Mossy outcomes keep the stair's facing and half. The slab fallbacks use variant
                // metadata 5.
                if (random.nextFloat() < site.moss())
                    state = random.nextBoolean() ? copyStair(state, decor("mossy_stone_brick_stairs", state))
                        : decor("mossy_stone_brick_slab", Blocks.field_150333_U.func_176203_a(5));
                else state = random.nextBoolean() ? decor("stone_slab", Blocks.field_150333_U.func_176223_P())
                    : Blocks.field_150333_U.func_176203_a(5);
            }
            // Mossy slabs keep the original slab half.
            else if (block instanceof BlockSlab && random.nextFloat() < site.moss())
            {
                // The mossy slab is chosen by whether the source is a double slab. The half is
                // carried over only when the new block has that property.
                IBlockState mossy = decor(((BlockSlab) block).func_176552_j() ? "mossy_stone_brick_double_slab"
                    : "mossy_stone_brick_slab", state);
                state = mossy.func_177227_a().contains(BlockSlab.field_176554_a)
                    ? mossy.func_177226_a(BlockSlab.field_176554_a, state.func_177229_b(BlockSlab.field_176554_a)) : mossy;
            }
            else if (block instanceof BlockWall && random.nextFloat() < site.moss())
                state = decor("mossy_stone_brick_wall", state);
            // Outside the Nether, the weathered state is final.
            if (site != Site.NETHER) return state;
            // In the Nether, swap the (possibly weathered) stone palette for blackstone.
            block = state.func_177230_c();
            if (block == Blocks.field_150348_b) return material(FFDBlocks.POLISHED_BLACKSTONE, state);
            if (block == Blocks.field_150417_aV)
            {
                BlockStoneBrick.EnumType variant = state.func_177229_b(BlockStoneBrick.field_176249_a);
                return material(variant == BlockStoneBrick.EnumType.CRACKED ? FFDBlocks.CRACKED_POLISHED_BLACKSTONE_BRICKS
                    : variant == BlockStoneBrick.EnumType.CHISELED ? FFDBlocks.CHISELED_POLISHED_BLACKSTONE
                    : FFDBlocks.POLISHED_BLACKSTONE_BRICKS, state);
            }
            String name = block.getRegistryName().func_110623_a();
            // Stone brick stairs and their mossy variant become blackstone brick stairs.
            boolean sourceStairs = block == Blocks.field_150390_bg || "mossy_stone_brick_stairs".equals(name);
            if (sourceStairs) return copyStair(state, material(FFDBlocks.POLISHED_BLACKSTONE_BRICK_STAIRS, state));
            if (block instanceof BlockSlab)
            {
                boolean brick = "mossy_stone_brick_slab".equals(name) || "mossy_stone_brick_double_slab".equals(name)
                    || ((block == Blocks.field_150333_U || block == Blocks.field_150334_T)
                    && state.func_177229_b(BlockStoneSlab.field_176556_M).func_176624_a() == 5);
                boolean doubled = ((BlockSlab) block).func_176552_j();
                IBlockState replacement = material(brick ? (doubled ? FFDBlocks.POLISHED_BLACKSTONE_BRICK_DOUBLE_SLAB
                    : FFDBlocks.POLISHED_BLACKSTONE_BRICK_SLAB) : (doubled ? FFDBlocks.POLISHED_BLACKSTONE_DOUBLE_SLAB
                    : FFDBlocks.POLISHED_BLACKSTONE_SLAB), state);
                // Double slabs never get a half. Single ones keep the source half when the
                // replacement supports it.
                return !doubled && replacement.func_177227_a().contains(BlockSlab.field_176554_a)
                    ? replacement.func_177226_a(BlockSlab.field_176554_a, state.func_177229_b(BlockSlab.field_176554_a)) : replacement;
            }
            if ("stone_brick_wall".equals(name) || "mossy_stone_brick_wall".equals(name))
                return material(FFDBlocks.POLISHED_BLACKSTONE_BRICK_WALL, state);
            return block == Blocks.field_150411_aY ? material(FFDBlocks.IRON_CHAIN, state) : state;
        }

        /** Looks up an optional decorative block state, falling back when it is not available. */
        private static IBlockState decor(String path, IBlockState fallback)
        {
            // An id that cannot be parsed makes this return the fallback state instead of failing
            // placement.
            try { return FFDJigsawPlacement.parseFinalState("farmers_future_delight:" + path); }
            catch (IllegalArgumentException absent) { return fallback; }
        }

        private static IBlockState randomStair(IBlockState prototype, Random random)
        {
            // Uses exactly two draws: one of the four horizontal facings, then top or bottom.
            return prototype.func_177226_a(BlockStairs.field_176309_a, EnumFacing.field_176754_o[random.nextInt(4)])
                .func_177226_a(BlockStairs.field_176308_b, random.nextBoolean() ? BlockStairs.EnumHalf.TOP : BlockStairs.EnumHalf.BOTTOM);
        }

        private static IBlockState copyStair(IBlockState original, IBlockState replacement)
        {
            // Only facing and half are copied. Any other properties keep the replacement's own
            // values.
            return replacement.func_177226_a(BlockStairs.field_176309_a, original.func_177229_b(BlockStairs.field_176309_a))
                .func_177226_a(BlockStairs.field_176308_b, original.func_177229_b(BlockStairs.field_176308_b));
        }

        private void spread(World world, StructureBoundingBox box)
        {
            BlockPos centre = center(frame);
            // The grow value comes from the piece seed alone, so it is the same in every chunk. A
            // 10×10 frame gives a bound of 8 - 5 = 3, so grow is 0..2. A 20×20 frame gives a bound
            // of max(1, -2) = 1, so grow is 0.
            int grow = new Random(seed).nextInt(Math.max(1, 8 - (frame.func_78883_b() + frame.func_78880_d()) / 4));
            // Only columns inside both the chunk box and the piece bounds are visited, so each
            // chunk decorates its own share.
            for (int x = Math.max(box.field_78897_a, field_74887_e.field_78897_a); x <= Math.min(box.field_78893_d, field_74887_e.field_78893_d); x++)
                for (int z = Math.max(box.field_78896_c, field_74887_e.field_78896_c); z <= Math.min(box.field_78892_f, field_74887_e.field_78892_f); z++)
                {
                    int distance = Math.abs(x - centre.func_177958_n()) + Math.abs(z - centre.func_177952_p()) + grow;
                    BlockPos guide = new BlockPos(x, frame.field_78895_b, z);
                    // Per-column seed, so a column comes out the same whenever it is generated.
                    Random random = new Random(positionSeed(guide));
                    // Distances of 14 or more fail the length check before the array is read.
                    if (distance < SPREAD.length && random.nextDouble() < SPREAD[distance])
                    {
                        // In the Nether, spread at the frame's base height instead of snapping to the surface.
                        BlockPos surface = site == Site.NETHER ? guide : findSurface(world, guide);
                        // Sites that do not follow the surface never spread above the frame base.
                        if (!site.followSurface() && surface.func_177956_o() > guide.func_177956_o()) surface = guide;
                        // Ground is placed only within 3 blocks of the frame base, and only over a
                        // replaceable block.
                        if (Math.abs(surface.func_177956_o() - guide.func_177956_o()) <= 3 && replaceable(world.func_180495_p(surface)))
                        {
                            placeGround(world, random, surface);
                            drip(world, random, surface.func_177977_b());
                            if (site == Site.JUNGLE && random.nextBoolean()) leaves(world, surface.func_177984_a());
                        }
                    }
                    // Netherrack placed strictly inside the frame footprint gets a drip column
                    // below it.
                    if (x > frame.field_78897_a && x < frame.field_78893_d && z > frame.field_78896_c && z < frame.field_78892_f
                        && world.func_180495_p(guide).func_177230_c() == Blocks.field_150424_aL)
                        drip(world, random, guide.func_177977_b());
                    if (site.vines() && x >= frame.field_78897_a && x <= frame.field_78893_d && z >= frame.field_78896_c && z <= frame.field_78892_f)
                        for (int y = frame.field_78895_b; y <= frame.field_78894_e; y++)
                        {
                            BlockPos support = new BlockPos(x, y, z);
                            EnumFacing side = EnumFacing.field_176754_o[random.nextInt(4)];
                            BlockPos hang = support.func_177972_a(side);
                            // Only place vines into air next to a solid side.
                            if (box.func_175898_b(hang) && world.func_175623_d(hang)
                                && world.func_180495_p(support).isSideSolid(world, support, side))
                                world.func_180501_a(hang, Blocks.field_150395_bd.func_176223_P()
                                    .func_177226_a(BlockVine.func_176267_a(side.func_176734_d()), true), 2);
                            // In the jungle, netherrack at any height of the frame can get leaves
                            // on top, with a coin flip per block.
                            if (site == Site.JUNGLE && random.nextBoolean() && world.func_180495_p(support).func_177230_c() == Blocks.field_150424_aL)
                                leaves(world, support.func_177984_a());
                        }
                }
        }

        private BlockPos findSurface(World world, BlockPos source)
        {
            // Floor sites use the floor height query and others use the surface query. Subtracting
            // one gives the topmost block rather than the space above it.
            int y = site.floor() ? world.func_175672_r(source).func_177956_o() : world.func_175645_m(source).func_177956_o();
            return new BlockPos(source.func_177958_n(), y - 1, source.func_177952_p());
        }

        private void drip(World world, Random random, BlockPos start)
        {
            placeGround(world, random, start);
            // After the start block, each further block down needs another 50% draw, up to 8 more.
            // The chance of reaching full depth is 1 in 256.
            for (int depth = 1; depth <= 8 && random.nextFloat() < 0.5F; depth++)
                placeGround(world, random, start.func_177979_c(depth));
        }

        private void placeGround(World world, Random random, BlockPos position)
        {
            // Positions below the world minimum, and blocks that cannot be replaced, leave the
            // world unchanged.
            if (position.func_177956_o() < FFDHeightHooks.minY(world)
                || !replaceable(world.func_180495_p(position))) return;
            // Cold sites short-circuit and draw nothing. Others get magma 7% of the time, which
            // changes how many values later steps consume.
            Block block = cold || random.nextFloat() >= 0.07F ? Blocks.field_150424_aL : Blocks.field_189877_df;
            world.func_180501_a(position, block.func_176223_P(), 2);
        }

        /**
         * Shared by spread and placeGround, so ground never covers frame blocks, protected blocks
         * or air. Outside the Nether it never covers lava either.
         */
        private boolean replaceable(IBlockState state)
        {
            // Leave air, portal frame blocks, protected blocks and (outside the Nether) lava alone.
            return state.func_177230_c() != Blocks.field_150350_a && state.func_177230_c() != Blocks.field_150343_Z
                && state.func_177230_c() != FFDBlocks.CRYING_OBSIDIAN && !protectedBlock(state)
                && (site == Site.NETHER || state.func_185904_a() != Material.field_151587_i);
        }

        private void leaves(World world, BlockPos position)
        {
            // Leaves are placed only into air, with metadata 7 and the BlockLeaves field_176236_b
            // property set to false.
            if (world.func_175623_d(position))
                world.func_180501_a(position, Blocks.field_150362_t.func_176203_a(7)
                    .func_177226_a(BlockLeaves.field_176236_b, false), 2);
        }

        /**
         * Mixes the coordinates with the piece seed, so each position gets a fixed seed. A block
         * regenerated at the same place always draws the same values.
         */
        private long positionSeed(BlockPos position)
        {
            long value = position.func_177958_n() * 3_129_871 ^ position.func_177952_p() * 116_129_781L
                ^ position.func_177956_o();
            return seed ^ value * value * 42_317_861L + value * 11L;
        }
    }

    /** Blocks the portal must never overwrite or replace. */
    private static boolean protectedBlock(IBlockState state)
    {
        // Both template placement and ground spreading check this, so these four block types are
        // never changed by a portal.
        return state.func_177230_c() == Blocks.field_150357_h || state.func_177230_c() == Blocks.field_150474_ac
            || state.func_177230_c() == Blocks.field_150486_ae || state.func_177230_c() == Blocks.field_150378_br;
    }

    private static IBlockState material(Block block, IBlockState fallback)
    {
        // Keep the original state when the replacement block has no effective state.
        IBlockState state = FFDItems.effectiveBlockState(block);
        // A null effective state makes the caller keep the original block rather than place
        // nothing.
        if (state == null) return fallback;
        return state;
    }

    /**
     * Both ends are inclusive: (27, 29) gives 27, 28 or 29. When min is not below max, it returns
     * max without drawing, so (70, 60) gives 60.
     */
    private static int inclusive(Random random, int min, int max) { return min < max ? min + random.nextInt(max - min + 1) : max; }

    private static Template load(TemplateManager manager, String name)
    {
        // Templates load from the mod's ruined_portal folder, by variant name.
        return FFDJigsawPlacement.readTemplate(manager, new ResourceLocation("farmers_future_delight", "ruined_portal/" + name));
    }

    /** Template bounds in world coordinates. */
    private static StructureBoundingBox templateBounds(BlockPos origin, BlockPos size, Rotation rotation, Mirror mirror)
    {
        PlacementSettings settings = new PlacementSettings().func_186220_a(rotation).func_186214_a(mirror);
        // Transforming size minus one gives the far corner relative to origin. With Rotation.NONE
        // and Mirror.NONE, a size of (10, 12, 6) ends at origin plus (9, 11, 5).
        return new StructureBoundingBox(origin, origin.func_177971_a(Template.func_186266_a(settings,
            size.func_177982_a(-1, -1, -1))));
    }

    private static BlockPos center(StructureBoundingBox box)
    {
        // Uses integer halves of each extent. A box starting at x 100 with an x extent of 10 has
        // centre x 105.
        return new BlockPos(box.field_78897_a + box.func_78883_b() / 2, box.field_78895_b + box.func_78882_c() / 2,
            box.field_78896_c + box.func_78880_d() / 2);
    }
}
