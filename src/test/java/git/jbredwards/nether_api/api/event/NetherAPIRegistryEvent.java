/*
 * Collects biome and structure registrations in plain public collections so a test can inspect
 * what a caller registered, with each Nether event owning one Registry. Biomes are appended to a
 * list, so registering the same biome twice keeps two entries. Structures go into a hash map keyed
 * by name, so a second registration under the same name replaces the first.
 */
package git.jbredwards.nether_api.api.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraftforge.common.BiomeManager;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Test double of the Nether API mod's registry event that NetherApiCompat reads by reflection. */
public class NetherAPIRegistryEvent extends Event {
    public static final class Nether extends NetherAPIRegistryEvent {
        public final Registry registry = new Registry();
    }

    public static final class Registry {
        public final List<BiomeManager.BiomeEntry> entries = new ArrayList<>();
        public final Map<String, Function<Object, MapGenStructure>> structures = new HashMap<>();

        /**
         * The biome and its weight are wrapped in a Forge BiomeEntry and appended in call order.
         */
        public void registerBiome(Biome biome, int weight) {
            entries.add(new BiomeManager.BiomeEntry(biome, weight));
        }

        /**
         * Returns the live list itself, so anything added later shows up in a list already handed
         * out.
         */
        public List<BiomeManager.BiomeEntry> getBiomeEntries() {
            return entries;
        }

        public void registerStructure(String name, Function<Object, MapGenStructure> structure) {
            structures.put(name, structure);
        }
    }
}
