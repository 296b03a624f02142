/*
 * Keeps the process-wide map from ids to raid event definitions. Each change builds a new map
 * rather than editing the current one: register and remove copy the current map, change the copy
 * and publish an unmodifiable view through a volatile field. Readers using get and snapshot
 * therefore need no lock and always see a whole map. Writers are synchronized, so two concurrent
 * changes cannot drop each other's entries. register checks every referenced mob, biome, reward
 * item and effect against the Forge registries before storing, and a failed check leaves the map
 * as it was.
 */
package xy177.farmersfuturedelight.api.raid;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLiving;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Stores code and data registered raid events. */
public final class RaidEventRegistry {
    /**
     * Never changed in place, only replaced. A LinkedHashMap copy keeps registration order, and
     * re-registering an id keeps that id's original position. The map starts empty.
     */
    private static volatile Map<ResourceLocation, RaidEventDefinition> definitions = Collections.emptyMap();

    private RaidEventRegistry() {}

    /**
     * Registers or replaces a definition.
     *
     * @throws IllegalArgumentException when a referenced mob, item, potion, or biome is unknown
     */
    public static synchronized void register(RaidEventDefinition definition) {
        Objects.requireNonNull(definition, "definition");
        // Validation runs before the copy is made, so a thrown IllegalArgumentException publishes
        // nothing.
        validateReferences(definition);
        Map<ResourceLocation, RaidEventDefinition> next = new LinkedHashMap<>(definitions);
        next.put(definition.getId(), definition);
        definitions = Collections.unmodifiableMap(next);
    }

    /**
     * Stores a data definition while preserving callbacks of an earlier registration with the same id.
     *
     * @throws IllegalArgumentException when referenced content is unknown
     */
    public static synchronized void registerData(RaidEventDefinition definition) {
        Objects.requireNonNull(definition, "definition");
        RaidEventDefinition previous = definitions.get(definition.getId());
        // The lock is reentrant, so looking up the previous entry and calling register happen as
        // one atomic step. All data comes from the new definition except the callbacks, which are
        // taken from the earlier registration when one exists.
        register(previous == null ? definition
                : definition.toBuilder().callbacks(previous.getCallbacks()).build());
    }

    public static synchronized boolean remove(ResourceLocation id) {
        // The id is passed through identifier exactly as get does, so removals and lookups resolve
        // the same key.
        ResourceLocation key = RaidEventDefinition.identifier(id);
        // Returns false when the key is absent, without publishing a new map.
        if (!definitions.containsKey(key)) {
            return false;
        }
        Map<ResourceLocation, RaidEventDefinition> next = new LinkedHashMap<>(definitions);
        next.remove(key);
        definitions = Collections.unmodifiableMap(next);
        return true;
    }

    @Nullable
    public static RaidEventDefinition get(ResourceLocation id) {
        // Reads the volatile field without locking and returns null when nothing is stored under
        // the key.
        return definitions.get(RaidEventDefinition.identifier(id));
    }

    /**
     * Hands out the published unmodifiable map itself. Later changes replace the field, so a
     * snapshot already held by a caller does not change.
     */
    public static Map<ResourceLocation, RaidEventDefinition> snapshot() {
        return definitions;
    }

    /**
     * Script rules are checked first, when present, and get the definition so their wave numbers
     * can be compared with its waves. Normal and bonus waves are then checked for every difficulty
     * key, followed by trigger biomes and both reward lists. The first failure throws.
     */
    private static void validateReferences(RaidEventDefinition definition) {
        if (definition.getScriptRules() != null) {
            definition.getScriptRules().validateReferences(definition);
        }
        for (List<RaidEventDefinition.Wave> waves : definition.getWaves().values())
            validateWaves(waves);
        for (List<RaidEventDefinition.Wave> waves : definition.getBonusWaves().values())
            validateWaves(waves);
        for (ResourceLocation biome : definition.getTrigger().getBiomes()) {
            if (!ForgeRegistries.BIOMES.containsKey(biome)) {
                throw new IllegalArgumentException("Unknown trigger biome " + biome);
            }
        }
        for (RaidEventDefinition.Reward reward : definition.getVictoryRewards()) validateReward(reward);
        for (RaidEventDefinition.Reward reward : definition.getDefeatRewards()) validateReward(reward);
    }

    private static void validateWaves(List<RaidEventDefinition.Wave> waves) {
        for (RaidEventDefinition.Wave wave : waves) {
            for (RaidEventDefinition.Participant participant : wave.getParticipants()) {
                validateParticipant(participant);
            }
        }
    }

    private static void validateParticipant(RaidEventDefinition.Participant participant) {
        // The entity id must resolve to an entry whose class extends EntityLiving, so a registered
        // but non-living entity is rejected as well.
        EntityEntry entry = ForgeRegistries.ENTITIES.getValue(participant.getEntity());
        if (entry == null
                || entry.getEntityClass() == null
                || !EntityLiving.class.isAssignableFrom(entry.getEntityClass())) {
            throw new IllegalArgumentException("Expected a registered living mob: " + participant.getEntity());
        }
        // Recursion checks passengers at any depth of nesting.
        for (RaidEventDefinition.Participant passenger : participant.getPassengers()) validateParticipant(passenger);
    }

    private static void validateReward(RaidEventDefinition.Reward reward) {
        // Only ITEM and EFFECT rewards are looked up in a registry; rewards of any other type pass
        // without a check.
        if (reward.getType() == RaidEventDefinition.Reward.Type.ITEM) {
            Item item = ForgeRegistries.ITEMS.getValue(reward.getId());
            if (item == null || item == Items.field_190931_a) {
                throw new IllegalArgumentException("Unknown reward item " + reward.getId());
            }
        } else if (reward.getType() == RaidEventDefinition.Reward.Type.EFFECT
                && !ForgeRegistries.POTIONS.containsKey(reward.getId())) {
            throw new IllegalArgumentException("Unknown reward effect " + reward.getId());
        }
    }
}
