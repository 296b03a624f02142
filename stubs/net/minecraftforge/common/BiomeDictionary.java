// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.BiomeDictionary: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common;

import java.util.LinkedHashSet;
import java.util.Collections;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.biome.Biome;

public class BiomeDictionary {
    private static final Map<Biome, Set<Type>> TYPES = new IdentityHashMap<>();

    public static void addTypes(Biome biome, Type... types) {
        Set<Type> set = TYPES.computeIfAbsent(biome, ignored -> EnumSet.noneOf(Type.class));
        Collections.addAll(set, types);
    }

    public static boolean hasType(Biome biome, Type type) {
        return getTypes(biome).contains(type);
    }

    public static Set<Type> getTypes(Biome biome) {
        Set<Type> set = TYPES.get(biome);
        return set == null ? Collections.emptySet() : Collections.unmodifiableSet(set);
    }

    /**
     * An enum here, so the set of types is fixed, whereas Forge's Type is a class whose getType
     * can create new named types.
     */
    public static enum Type {
        HOT, COLD, SPARSE, DENSE, WET, DRY, SAVANNA, CONIFEROUS, JUNGLE, SPOOKY, DEAD, LUSH, NETHER, END, MUSHROOM, MAGICAL,
        RARE, OCEAN, RIVER, WATER, MESA, FOREST, PLAINS, MOUNTAIN, HILLS, SWAMP, SANDY, SNOWY, WASTELAND, BEACH, VOID
    }

    static {
        // As Forge's dictionary does, the vanilla biomes are typed when the dictionary is first used.
        try {
            Class.forName("net.minecraft.init.Biomes");
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static Set<Biome> getBiomes(Type type) {
        Set<Biome> biomes = new LinkedHashSet<>();
        for (Map.Entry<Biome, Set<Type>> entry : TYPES.entrySet()) if (entry.getValue().contains(type)) biomes.add(entry.getKey());
        return biomes;
    }
}
