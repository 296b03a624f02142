/*
 * Carries one raid instance's world, ids, center, biome, trigger player, counters, village flag
 * and heroes to RaidEventDefinition.canTrigger, Trigger.matches and the callbacks. The constructor
 * does all validation up front: identifiers are re-checked through RaidEventDefinition.identifier,
 * counters are range-checked, and heroes are copied and null-checked. Because of this, the getters
 * return stored values without further checks. Difficulty and dimension are not arguments; they
 * are read from the world.
 */
package xy177.farmersfuturedelight.api.raid;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldServer;

/** Immutable snapshot passed into callback and trigger evaluation. */
public final class RaidEventContext {
    private final WorldServer world;
    private final UUID instanceId;
    private final ResourceLocation eventId;
    private final ResourceLocation triggerType;
    private final BlockPos center;
    private final ResourceLocation biome;
    private final UUID triggerPlayerId;
    private final EnumDifficulty difficulty;
    private final int dimension;
    private final int omenLevel;
    private final int wave;
    private final long activeTicks;
    private final int remainingParticipants;
    private final boolean village;
    private final Set<UUID> heroes;

    public RaidEventContext(WorldServer world, UUID instanceId, ResourceLocation eventId, ResourceLocation triggerType,
                            BlockPos center, ResourceLocation biome, @Nullable UUID triggerPlayerId, int omenLevel,
                            int wave, long activeTicks, int remainingParticipants, boolean village,
                            Collection<UUID> heroes) {
        this.world = Objects.requireNonNull(world, "world");
        this.instanceId = Objects.requireNonNull(instanceId, "instanceId");
        // Each identifier goes through RaidEventDefinition.identifier. A null throws
        // NullPointerException, and a string form that is not an explicit lowercase namespace:path
        // of at most 256 characters throws IllegalArgumentException.
        this.eventId = RaidEventDefinition.identifier(eventId);
        this.triggerType = RaidEventDefinition.identifier(triggerType);
        this.center = Objects.requireNonNull(center, "center").func_185334_h();
        this.biome = RaidEventDefinition.identifier(biome);
        // The only field stored without a check, so it may be null.
        this.triggerPlayerId = triggerPlayerId;
        // Read from the world once, at construction, so later reads of this context keep the value
        // seen then.
        this.difficulty = world.func_175659_aa();
        this.dimension = world.field_73011_w.getDimension();
        // The bounds are inclusive. A wave of 64 or an omen level of 255 passes, while 65 or 256
        // throws. One message covers every counter, so it does not say which one failed.
        if (omenLevel < 0 || omenLevel > 255 || wave < 0 || wave > RaidEventDefinition.MAX_WAVES
                || activeTicks < 0 || remainingParticipants < 0) {
            throw new IllegalArgumentException("Invalid raid context counters");
        }
        this.omenLevel = omenLevel;
        this.wave = wave;
        this.activeTicks = activeTicks;
        this.remainingParticipants = remainingParticipants;
        this.village = village;
        // The LinkedHashSet drops duplicate heroes and keeps first-seen order. A null collection,
        // or a null member found by the loop below, throws NullPointerException.
        LinkedHashSet<UUID> heroCopy = new LinkedHashSet<UUID>(Objects.requireNonNull(heroes, "heroes"));
        for (UUID hero : heroCopy) Objects.requireNonNull(hero, "hero");
        // Wrapping the private copy keeps later changes to the caller's collection out of the
        // context.
        this.heroes = Collections.unmodifiableSet(heroCopy);
    }

    public WorldServer getWorld() { return world; }
    public UUID getInstanceId() { return instanceId; }
    public ResourceLocation getEventId() { return eventId; }
    public ResourceLocation getTriggerType() { return triggerType; }
    public BlockPos getCenter() { return center; }
    public ResourceLocation getBiome() { return biome; }
    @Nullable public UUID getTriggerPlayerId() { return triggerPlayerId; }
    public EnumDifficulty getDifficulty() { return difficulty; }
    public int getDimension() { return dimension; }
    public int getOmenLevel() { return omenLevel; }
    public int getWave() { return wave; }
    public long getActiveTicks() { return activeTicks; }
    public int getRemainingParticipants() { return remainingParticipants; }
    public boolean isVillage() { return village; }
    public Set<UUID> getHeroes() { return heroes; }
}
