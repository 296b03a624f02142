// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.Biome: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.biome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Biome extends IForgeRegistryEntry.Impl<Biome> {
    /** Biome ids: vanilla ones fixed, registered ones given the next free id from 40 as Forge does. */
    private static final Biome[] BY_ID = new Biome[256];
    private static final Map<Biome, Integer> IDS = new IdentityHashMap<>();
    private static final Map<ResourceLocation, Integer> NAME_IDS = new HashMap<>();

    private final BiomeProperties properties;
    public IBlockState field_76752_A = net.minecraft.init.Blocks.field_150349_c.func_176223_P();
    public IBlockState field_76753_B = net.minecraft.init.Blocks.field_150346_d.func_176223_P();
    public BiomeDecorator field_76760_I = new BiomeDecorator();
    public List<SpawnListEntry> field_76761_J = new ArrayList<>();
    public List<SpawnListEntry> field_76762_K = new ArrayList<>();
    public List<SpawnListEntry> field_76755_L = new ArrayList<>();
    public List<SpawnListEntry> field_82914_M = new ArrayList<>();

    public Biome(BiomeProperties properties) {
        this.properties = properties;
    }

    /** Registers a vanilla biome under its fixed id. */
    public static void func_185354_a(int id, String name, Biome biome) {
        BY_ID[id] = biome;
        IDS.put(biome, id);
        biome.setRegistryName("minecraft", name);
        ForgeRegistries.BIOMES.register(biome);
    }

    public static int func_185362_a(Biome biome) {
        assignIds();
        Integer id = IDS.get(biome);
        return id == null ? -1 : id;
    }

    public static Biome func_150568_d(int id) {
        assignIds();
        return id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
    }

    private static void assignIds() {
        for (Biome biome : ForgeRegistries.BIOMES.getValuesCollection()) {
            if (IDS.containsKey(biome)) continue;
            // A biome registered again under a name keeps that name's id, as Forge's saved ids do.
            Integer previous = NAME_IDS.get(biome.getRegistryName());
            if (previous != null) {
                IDS.remove(BY_ID[previous]);
                BY_ID[previous] = biome;
                IDS.put(biome, previous);
                continue;
            }
            for (int id = 40; id < BY_ID.length; id++) {
                if (BY_ID[id] == null) {
                    BY_ID[id] = biome;
                    IDS.put(biome, id);
                    NAME_IDS.put(biome.getRegistryName(), id);
                    break;
                }
            }
        }
    }

    public String func_185359_l() {
        return properties.name;
    }

    public float func_185353_n() {
        return properties.temperature;
    }

    public float func_76727_i() {
        return properties.rainfall;
    }

    public float func_185355_j() {
        return properties.baseHeight;
    }

    public float func_185360_m() {
        return properties.heightVariation;
    }

    public boolean func_76738_d() {
        return !properties.rainDisabled && !properties.snow;
    }

    public boolean func_76746_c() {
        return properties.snow;
    }

    public int getWaterColorMultiplier() {
        return properties.waterColor;
    }

    /** The temperature at a position: cooler above sea level, as vanilla's lapse rate. */
    public float func_180626_a(BlockPos pos) {
        // This stub leaves out vanilla's per-column noise term, so two positions at the same
        // height always get the same temperature.
        return pos.func_177956_o() > 64 ? func_185353_n() - (pos.func_177956_o() - 64) * 0.05F / 30.0F : func_185353_n();
    }

    /**
     * The argument is ignored in this stub, unlike vanilla, which derives the sky colour from the
     * temperature.
     */
    public int func_76731_a(float currentTemperature) {
        return 0x7BA4FF;
    }

    /**
     * A fixed colour in this stub, unlike vanilla, which takes the grass colour from the biome's
     * temperature and rainfall.
     */
    public int func_180627_b(BlockPos pos) {
        return 0x91BD59;
    }

    /**
     * A fixed colour in this stub, unlike vanilla, which takes the foliage colour from the biome's
     * temperature and rainfall.
     */
    public int func_180625_c(BlockPos pos) {
        return 0x77AB2F;
    }

    public void func_180624_a(World world, Random random, BlockPos pos) {
        field_76760_I.func_180292_a(world, random, this, pos);
    }

    public List<SpawnListEntry> func_76747_a(EnumCreatureType type) {
        switch (type) {
            case MONSTER: return field_76761_J;
            case CREATURE: return field_76762_K;
            case WATER_CREATURE: return field_76755_L;
            case AMBIENT: return field_82914_M;
            default: return new ArrayList<>();
        }
    }

    public static class BiomeProperties {
        private final String name;
        private float temperature = 0.5F;
        private float rainfall = 0.5F;
        private float baseHeight = 0.1F;
        private float heightVariation = 0.2F;
        private int waterColor = 0xFFFFFF;
        private boolean rainDisabled;
        private boolean snow;

        public BiomeProperties(String name) {
            this.name = name;
        }

        public BiomeProperties func_185410_a(float temperature) {
            this.temperature = temperature;
            return this;
        }

        public BiomeProperties func_185395_b(float rainfall) {
            this.rainfall = rainfall;
            return this;
        }

        public BiomeProperties func_185398_c(float baseHeight) {
            this.baseHeight = baseHeight;
            return this;
        }

        public BiomeProperties func_185400_d(float heightVariation) {
            this.heightVariation = heightVariation;
            return this;
        }

        public BiomeProperties func_185402_a(int waterColor) {
            this.waterColor = waterColor;
            return this;
        }

        public BiomeProperties func_185396_a() {
            this.rainDisabled = true;
            return this;
        }

        public BiomeProperties func_185411_b() {
            this.snow = true;
            return this;
        }
    }

    public static class SpawnListEntry {
        public Class<? extends EntityLiving> field_76300_b;
        public int field_76292_a;
        public int field_76301_c;
        public int field_76299_d;

        public SpawnListEntry(Class<? extends EntityLiving> entityClass, int weight, int minGroupCount, int maxGroupCount) {
            this.field_76300_b = entityClass;
            this.field_76292_a = weight;
            this.field_76301_c = minGroupCount;
            this.field_76299_d = maxGroupCount;
        }

        public Class<? extends EntityLiving> getEntityClass() {
            return field_76300_b;
        }
    }
}
