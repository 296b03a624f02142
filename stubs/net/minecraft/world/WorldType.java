// Stand-in for Minecraft 1.12.2's net.minecraft.world.WorldType: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.ChunkGeneratorOverworld;
import net.minecraft.world.gen.IChunkGenerator;

public class WorldType {
    public static final WorldType[] field_77139_a = new WorldType[16];
    public static final WorldType field_77137_b = new WorldType(0, "default");
    public static final WorldType field_77135_d = new WorldType(2, "largeBiomes");
    public static final WorldType field_151360_e = new WorldType(3, "amplified");
    public static final WorldType field_180271_f = new WorldType(4, "customized");
    public static final WorldType field_180272_g = new WorldType(5, "debug_all_block_states");
    public static final WorldType field_77136_e = new WorldType(8, "default_1_1");
    private final int id;
    private final String name;

    // Forge's constructor: takes the next free id and lists the type.
    public WorldType(String name) {
        this(getNextID(), name);
    }

    private WorldType(int id, String name) {
        this.id = id;
        this.name = name;
        field_77139_a[id] = this;
    }

    private static int getNextID() {
        for (int id = 0; id < field_77139_a.length; id++) {
            if (field_77139_a[id] == null) {
                return id;
            }
        }
        // Forge grows the table here instead of throwing.
        throw new IllegalStateException("No more world type ids");
    }

    public String func_77127_a() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isCustomizable() {
        return this == field_180271_f;
    }

    // Forge: the generator a world of this type uses.
    public IChunkGenerator getChunkGenerator(World world, String generatorOptions) {
        // Debug worlds get this generator too, and structures are always on, unlike in Forge.
        return new ChunkGeneratorOverworld(world, world.func_72905_C(), true, generatorOptions);
    }

    // Forge: the biome provider a world of this type uses.
    public BiomeProvider getBiomeProvider(World world) {
        return new BiomeProvider(world.func_72912_H());
    }
}
