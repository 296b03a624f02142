// Stand-in for Minecraft 1.12.2's net.minecraft.init.Biomes: only what the mod calls, doing the least that lets it run.
package net.minecraft.init;

import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeDesert;
import net.minecraft.world.biome.BiomeForest;
import net.minecraft.world.biome.BiomeHell;
import net.minecraft.world.biome.BiomeJungle;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.common.BiomeDictionary.Type;

/**
 * Builds and registers a fixed subset of vanilla biomes, with their Forge dictionary types, as
 * this class loads.
 */
public class Biomes {
    /**
     * Referencing any field registers every biome listed here; the game's Biomes only looks them
     * up in a registry filled during bootstrap and fails if that has not run. Each entry built as
     * a plain Biome here (ocean, plains, the taigas, swampland, river, ice flats, savanna, void)
     * is a dedicated subclass in the game, with its own decoration and mob spawning.
     */
    public static final Biome field_76771_b = register(0, "ocean", new Biome(new Biome.BiomeProperties("Ocean").func_185410_a(0.5F).func_185395_b(0.5F).func_185398_c(-1.0F).func_185400_d(0.1F)), Type.OCEAN);
    public static final Biome field_76772_c = register(1, "plains", new Biome(new Biome.BiomeProperties("Plains").func_185410_a(0.8F).func_185395_b(0.4F).func_185398_c(0.125F).func_185400_d(0.05F)), Type.PLAINS);
    public static final BiomeDesert field_76769_d = register(2, "desert", new BiomeDesert(new Biome.BiomeProperties("Desert").func_185410_a(2.0F).func_185395_b(0.0F).func_185398_c(0.125F).func_185400_d(0.05F)), Type.HOT, Type.DRY, Type.SANDY);
    public static final BiomeForest field_76767_f = register(4, "forest", new BiomeForest(new Biome.BiomeProperties("Forest").func_185410_a(0.7F).func_185395_b(0.8F).func_185398_c(0.1F).func_185400_d(0.2F)), Type.FOREST);
    public static final Biome field_76768_g = register(5, "taiga", new Biome(new Biome.BiomeProperties("Taiga").func_185410_a(0.25F).func_185395_b(0.8F).func_185398_c(0.2F).func_185400_d(0.2F)), Type.COLD, Type.CONIFEROUS, Type.FOREST);
    public static final Biome field_76780_h = register(6, "swampland", new Biome(new Biome.BiomeProperties("Swampland").func_185410_a(0.8F).func_185395_b(0.9F).func_185398_c(-0.2F).func_185400_d(0.1F)), Type.WET, Type.SWAMP);
    public static final Biome field_76781_i = register(7, "river", new Biome(new Biome.BiomeProperties("River").func_185410_a(0.5F).func_185395_b(0.5F).func_185398_c(-0.5F).func_185400_d(0.0F)), Type.RIVER);
    public static final BiomeHell field_76778_j = register(8, "hell", new BiomeHell(new Biome.BiomeProperties("Hell").func_185410_a(2.0F).func_185395_b(0.0F).func_185398_c(0.1F).func_185400_d(0.2F)), Type.HOT, Type.DRY, Type.NETHER);
    public static final Biome field_76774_n = register(12, "ice_flats", new Biome(new Biome.BiomeProperties("IceFlats").func_185410_a(0.0F).func_185395_b(0.5F).func_185398_c(0.125F).func_185400_d(0.05F)), Type.COLD, Type.SNOWY, Type.WASTELAND);
    public static final BiomeDesert field_76786_s = register(17, "desert_hills", new BiomeDesert(new Biome.BiomeProperties("DesertHills").func_185410_a(2.0F).func_185395_b(0.0F).func_185398_c(0.45F).func_185400_d(0.3F)), Type.HOT, Type.DRY, Type.SANDY, Type.HILLS);
    public static final BiomeForest field_76785_t = register(18, "forest_hills", new BiomeForest(new Biome.BiomeProperties("ForestHills").func_185410_a(0.7F).func_185395_b(0.8F).func_185398_c(0.45F).func_185400_d(0.3F)), Type.FOREST, Type.HILLS);
    public static final Biome field_76784_u = register(19, "taiga_hills", new Biome(new Biome.BiomeProperties("TaigaHills").func_185410_a(0.25F).func_185395_b(0.8F).func_185398_c(0.45F).func_185400_d(0.3F)), Type.COLD, Type.CONIFEROUS, Type.FOREST, Type.HILLS);
    public static final BiomeJungle field_76782_w = register(21, "jungle", new BiomeJungle(false, new Biome.BiomeProperties("Jungle").func_185410_a(0.95F).func_185395_b(0.9F).func_185398_c(0.1F).func_185400_d(0.2F)), Type.HOT, Type.WET, Type.DENSE, Type.JUNGLE);
    public static final BiomeJungle field_76792_x = register(22, "jungle_hills", new BiomeJungle(false, new Biome.BiomeProperties("JungleHills").func_185410_a(0.95F).func_185395_b(0.9F).func_185398_c(0.45F).func_185400_d(0.3F)), Type.HOT, Type.WET, Type.DENSE, Type.JUNGLE, Type.HILLS);
    public static final BiomeForest field_150582_Q = register(28, "birch_forest_hills", new BiomeForest(new Biome.BiomeProperties("BirchForestHills").func_185410_a(0.6F).func_185395_b(0.6F).func_185398_c(0.45F).func_185400_d(0.3F)), Type.FOREST, Type.HILLS);
    public static final Biome field_150584_S = register(30, "taiga_cold", new Biome(new Biome.BiomeProperties("TaigaCold").func_185410_a(-0.5F).func_185395_b(0.4F).func_185398_c(0.2F).func_185400_d(0.2F)), Type.COLD, Type.CONIFEROUS, Type.FOREST, Type.SNOWY);
    public static final Biome field_150579_T = register(31, "taiga_cold_hills", new Biome(new Biome.BiomeProperties("TaigaColdHills").func_185410_a(-0.5F).func_185395_b(0.4F).func_185398_c(0.45F).func_185400_d(0.3F)), Type.COLD, Type.CONIFEROUS, Type.FOREST, Type.SNOWY, Type.HILLS);
    public static final Biome field_150578_U = register(32, "redwood_taiga", new Biome(new Biome.BiomeProperties("RedwoodTaiga").func_185410_a(0.3F).func_185395_b(0.8F).func_185398_c(0.2F).func_185400_d(0.2F)), Type.COLD, Type.CONIFEROUS, Type.FOREST);
    public static final Biome field_150581_V = register(33, "redwood_taiga_hills", new Biome(new Biome.BiomeProperties("RedwoodTaigaHills").func_185410_a(0.3F).func_185395_b(0.8F).func_185398_c(0.45F).func_185400_d(0.3F)), Type.COLD, Type.CONIFEROUS, Type.FOREST, Type.HILLS);
    public static final Biome field_150588_X = register(35, "savanna", new Biome(new Biome.BiomeProperties("Savanna").func_185410_a(1.2F).func_185395_b(0.0F).func_185398_c(0.125F).func_185400_d(0.05F)), Type.HOT, Type.SAVANNA, Type.PLAINS, Type.SPARSE);
    public static final Biome field_185440_P = register(127, "void", new Biome(new Biome.BiomeProperties("Void").func_185410_a(0.5F).func_185395_b(0.5F).func_185398_c(0.1F).func_185400_d(0.2F)), Type.VOID);
    public static final Biome field_150590_f = register(133, "mutated_taiga", new Biome(new Biome.BiomeProperties("MutatedTaiga").func_185410_a(0.25F).func_185395_b(0.8F).func_185398_c(0.3F).func_185400_d(0.4F)), Type.COLD, Type.CONIFEROUS, Type.FOREST, Type.MOUNTAIN, Type.RARE);
    public static final BiomeForest field_185448_Z = register(155, "mutated_birch_forest", new BiomeForest(new Biome.BiomeProperties("MutatedBirchForest").func_185410_a(0.7F).func_185395_b(0.8F).func_185398_c(0.2F).func_185400_d(0.4F)), Type.FOREST, Type.DENSE, Type.HILLS, Type.RARE);
    public static final BiomeForest field_185429_aa = register(156, "mutated_birch_forest_hills", new BiomeForest(new Biome.BiomeProperties("MutatedBirchForestHills").func_185410_a(0.7F).func_185395_b(0.8F).func_185398_c(0.55F).func_185400_d(0.5F)), Type.FOREST, Type.DENSE, Type.MOUNTAIN, Type.RARE);
    public static final Biome field_185431_ac = register(158, "mutated_taiga_cold", new Biome(new Biome.BiomeProperties("MutatedTaigaCold").func_185410_a(-0.5F).func_185395_b(0.4F).func_185398_c(0.3F).func_185400_d(0.4F)), Type.COLD, Type.CONIFEROUS, Type.FOREST, Type.SNOWY, Type.MOUNTAIN, Type.RARE);
    public static final Biome field_185432_ad = register(160, "mutated_redwood_taiga", new Biome(new Biome.BiomeProperties("MutatedRedwoodTaiga").func_185410_a(0.25F).func_185395_b(0.8F).func_185398_c(0.2F).func_185400_d(0.2F)), Type.DENSE, Type.FOREST, Type.RARE);
    public static final Biome field_185433_ae = register(161, "mutated_redwood_taiga_hills", new Biome(new Biome.BiomeProperties("MutatedRedwoodTaigaHills").func_185410_a(0.25F).func_185395_b(0.8F).func_185398_c(0.2F).func_185400_d(0.2F)), Type.DENSE, Type.FOREST, Type.HILLS, Type.RARE);

    /** Registers a vanilla biome under its id, with the dictionary types Forge gives it. */
    private static <T extends Biome> T register(int id, String name, T biome, Type... types) {
        Biome.func_185354_a(id, name, biome);
        BiomeDictionary.addTypes(biome, types);
        return biome;
    }
}
