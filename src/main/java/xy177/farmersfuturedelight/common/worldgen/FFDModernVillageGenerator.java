/*
 * Replaces vanilla village placement with a spacing grid. Each region of spacing × spacing chunks
 * gets one candidate chunk, chosen by a Random seeded from the region and SALT; the candidate must
 * also lie in a village biome. On a server world with a structure height source, a start becomes a
 * jigsaw village from the biome's town-center pool; otherwise the vanilla start is used. spacing()
 * resolves the grid size lazily from the world, which locate and placement both read. addTerrain
 * lets structure terrain preparation read the starts this generator already holds.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.IntBinaryOperator;

import net.minecraft.init.Biomes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.ChunkGeneratorFlat;
import net.minecraft.world.gen.FlatGeneratorInfo;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.structure.MapGenVillage;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerTypes;
import xy177.farmersfuturedelight.common.world.biome.FFDModernBiomeProvider;

/**
 * Village generator with modern spacing-based placement and jigsaw village starts.
 */
public final class FFDModernVillageGenerator extends MapGenVillage {
    /**
     * Minimum gap in chunks between candidates of neighboring regions. A candidate offset is drawn
     * from [0, spacing - SEPARATION), so spacing must exceed it.
     */
    private static final int SEPARATION = 8;
    private static final int SALT = 10387312;

    private int placementSpacing;
    private boolean spacingInitialized;

    public FFDModernVillageGenerator() {
        // Clamped to at least 9 so spacing - SEPARATION stays positive for nextInt. The flag stays
        // false so spacing() can still read a flat world's village distance.
        this.placementSpacing = Math.max(SEPARATION + 1, FFDConfig.modernVillageSpacing);
    }

    FFDModernVillageGenerator(Map<String, String> settings) {
        // A "distance" setting is parsed through MathHelper with the configured spacing as
        // fallback and 9 as bound. The flag is then set, so these settings are not overridden by
        // the world lookup.
        this.placementSpacing = settings != null && settings.containsKey("distance")
                ? MathHelper.func_82714_a(settings.get("distance"), FFDConfig.modernVillageSpacing, 9)
                : Math.max(SEPARATION + 1, FFDConfig.modernVillageSpacing);
        this.spacingInitialized = true;
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        int spacing = this.spacing();
        int originalX = chunkX;
        int originalZ = chunkZ;
        // Shifts negative coordinates so the truncating division below floors. E.g. spacing 34,
        // chunkX -1 becomes -34, which gives region -1 rather than 0.
        if (chunkX < 0) chunkX -= spacing - 1;
        if (chunkZ < 0) chunkZ -= spacing - 1;
        int regionX = chunkX / spacing;
        int regionZ = chunkZ / spacing;
        Random random = this.field_75039_c.func_72843_D(regionX, regionZ, SALT);
        // Example: spacing 34 gives offsets 0..25. Region -1 covers chunks -34..-1 with a
        // candidate in -34..-9, which leaves at least 8 empty chunks before region 0.
        int candidateX = regionX * spacing + random.nextInt(spacing - SEPARATION);
        int candidateZ = regionZ * spacing + random.nextInt(spacing - SEPARATION);
        return originalX == candidateX && originalZ == candidateZ
                && this.isVillageBiome(originalX * 16 + 8, originalZ * 16 + 8);
    }

    /**
     * The biome is sampled at the chunk's center block.
     */
    private boolean isVillageBiome(int blockX, int blockZ) {
        BiomeProvider provider = this.field_75039_c.func_72959_q();
        if (provider instanceof FFDModernBiomeProvider) {
            Biome biome = provider.func_180631_a(new BlockPos(blockX, 0, blockZ));
            ResourceLocation identifier = biome.getRegistryName();
            // On the mod's biome provider with a vanilla-namespaced biome, the resolver's fuzzy
            // sample decides, and only six kinds pass. Other namespaces and other providers fall
            // through to the list check with radius 0.
            if (identifier != null && "minecraft".equals(identifier.func_110624_b())) {
                switch (((FFDModernBiomeProvider) provider).resolver().sampleFuzzy(blockX, blockZ).biome) {
                    case PLAINS:
                    case MEADOW:
                    case DESERT:
                    case SAVANNA:
                    case SNOWY_PLAINS:
                    case TAIGA:
                        return true;
                    default:
                        return false;
                }
            }
        }
        return provider.func_76940_a(blockX, blockZ, 0, villageBiomes());
    }

    @Override
    public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
        // The world is set before spacing() runs, since spacing() reads it. Passing the same
        // spacing, SEPARATION and SALT makes the search walk the grid that func_75047_a places on.
        this.field_75039_c = worldIn;
        return func_191069_a(worldIn, this, pos, this.spacing(), SEPARATION, SALT, false, 100, findUnexplored);
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        if (this.field_75039_c instanceof WorldServer) {
            IntBinaryOperator heights = FFDStructureTerrain.heights((WorldServer) this.field_75039_c);
            if (heights != null) {
                String type = FFDVillagerTypes.byBiome(this.field_75039_c.func_72959_q()
                        .func_180631_a(new BlockPos(chunkX * 16 + 8, 0, chunkZ * 16 + 8)));
                // Normalizes "snow" to "snowy". Any type outside the four pools below falls back
                // to plains, so the pool path always names an existing folder.
                if ("snow".equals(type)) type = "snowy";
                if (!"desert".equals(type) && !"savanna".equals(type)
                        && !"taiga".equals(type) && !"snowy".equals(type)) {
                    type = "plains";
                }
                return new FFDJigsawStructureStart((WorldServer) this.field_75039_c, this.field_75038_b, chunkX, chunkZ,
                        new ResourceLocation("farmers_future_delight", "village/" + type + "/town_centers"),
                        6, this.func_143025_a(), heights, true);
            }
        }
        // Fallback when the world is not a server or no height source exists.
        return new Start(this.field_75039_c, this.field_75038_b, chunkX, chunkZ, 0);
    }

    private int spacing() {
        // Runs once per generator, after a world is set. Only a flat generator's "village" options
        // with a "distance" key change the value, parsed with the current spacing as fallback.
        if (!this.spacingInitialized && this.field_75039_c instanceof WorldServer) {
            IChunkGenerator generator = FFDStructureTerrain.generator((WorldServer) this.field_75039_c);
            if (generator instanceof ChunkGeneratorFlat) {
                FlatGeneratorInfo settings = (FlatGeneratorInfo) ObfuscationReflectionHelper.getPrivateValue(
                        ChunkGeneratorFlat.class, (ChunkGeneratorFlat) generator, "field_82699_e");
                Map<String, String> village = settings.func_82644_b().get("village");
                if (village != null && village.containsKey("distance")) {
                    this.placementSpacing = MathHelper.func_82714_a(
                            village.get("distance"), this.placementSpacing, SEPARATION + 1);
                }
            }
            this.spacingInitialized = true;
        }
        return this.placementSpacing;
    }

    /**
     * Feeds the terrain of every jigsaw start in a square of field_75040_a chunks around the
     * target into the builder, and returns that radius. E.g. a radius of 8 checks 17 × 17 = 289
     * chunk keys. Only starts already in the start map are seen.
     */
    int addTerrain(int chunkX, int chunkZ, FFDStructureBeard.Builder builder) {
        for (int nearbyX = chunkX - this.field_75040_a; nearbyX <= chunkX + this.field_75040_a; nearbyX++) {
            for (int nearbyZ = chunkZ - this.field_75040_a; nearbyZ <= chunkZ + this.field_75040_a; nearbyZ++) {
                StructureStart start = this.field_75053_d.get(ChunkPos.func_77272_a(nearbyX, nearbyZ));
                if (start instanceof FFDJigsawStructureStart) {
                    ((FFDJigsawStructureStart) start).addTerrain(builder);
                }
            }
        }
        return this.field_75040_a;
    }

    /**
     * Static check of the same grid, from a bare seed and the configured spacing; it ignores
     * flat-world and settings overrides. floorDiv does the negative rounding that func_75047_a
     * does by hand. The fresh Random draws the X offset first, then the Z offset.
     */
    static boolean isPlacementChunk(long seed, int chunkX, int chunkZ) {
        int distance = Math.max(SEPARATION + 1, FFDConfig.modernVillageSpacing);
        int regionX = Math.floorDiv(chunkX, distance);
        int regionZ = Math.floorDiv(chunkZ, distance);
        Random placement = new Random(regionX * 341873128712L
                + regionZ * 132897987541L + seed + SALT);
        return chunkX == regionX * distance + placement.nextInt(distance - SEPARATION)
                && chunkZ == regionZ * distance + placement.nextInt(distance - SEPARATION);
    }

    /**
     * Builds a new list on each call, so the static vanilla list is never changed. The two extra
     * biomes are added only when absent, which avoids duplicates.
     */
    private static List<Biome> villageBiomes() {
        List<Biome> biomes = new ArrayList<Biome>(field_75055_e.size() + 1);
        biomes.addAll(field_75055_e);
        if (!biomes.contains(FFDBiomes.MEADOW)) biomes.add(FFDBiomes.MEADOW);
        if (!biomes.contains(Biomes.field_76774_n)) biomes.add(Biomes.field_76774_n);
        return biomes;
    }
}
