/*
 * Describes a custom raid event as an immutable value assembled through Builder. build() passes
 * the builder to the private constructor, which copies every list and map and throws on
 * out-of-range or inconsistent settings. The nested types Trigger, Wave, Participant, Timing,
 * BossBar and Reward validate themselves when constructed, so a built definition holds only
 * checked data. canTrigger combines the definition's own id and per-difficulty waves with
 * Trigger.matches and the callbacks' veto for a given RaidEventContext. toBuilder copies the
 * settings back into a Builder, so a variant can be built and revalidated.
 */
package xy177.farmersfuturedelight.api.raid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.BossInfo;
import net.minecraft.world.EnumDifficulty;

/** Immutable, bounded data contract for a custom raid event. */
public final class RaidEventDefinition {
    /**
     * Caps the base plus bonus waves of one difficulty. RaidEventContext also rejects wave numbers
     * above it.
     */
    public static final int MAX_WAVES = 64;
    /**
     * Caps both the number of top-level participant entries in a wave and the total entities a
     * wave's participant trees expand to.
     */
    public static final int MAX_ENTITIES_PER_WAVE = 1024;
    /**
     * countTree throws once depth exceeds this. A chain of 17 nested participants (depths 0 to 16)
     * passes, but an 18th fails.
     */
    public static final int MAX_PASSENGER_DEPTH = 16;
    /**
     * Requires an explicit namespace, a colon and a path, all lowercase, and only the path may
     * contain '/'. For example, mymod:raid/wave_1 matches, while raid or MyMod:raid does not.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("[a-z0-9_.-]+:[a-z0-9/._-]+");

    private final ResourceLocation id;
    private final Trigger trigger;
    private final Map<EnumDifficulty, List<Wave>> waves;
    private final Map<EnumDifficulty, List<Wave>> bonusWaves;
    private final int bonusOmenLevel;
    private final double radius;
    private final Timing timing;
    private final BossBar bossBar;
    private final List<Reward> victoryRewards;
    private final List<Reward> defeatRewards;
    private final RaidEventCallbacks callbacks;
    private final RaidScriptRules scriptRules;

    private RaidEventDefinition(Builder builder) {
        this.id = identifier(builder.id);
        this.trigger = Objects.requireNonNull(builder.trigger, "trigger");
        // Both maps pass through copyWaves, which rejects PEACEFUL keys and lists outside 1 to 64
        // waves.
        this.waves = copyWaves(builder.waves);
        this.bonusWaves = copyWaves(builder.bonusWaves);
        // Bonus waves alone do not count; at least one difficulty must have base waves.
        if (waves.isEmpty()) throw new IllegalArgumentException("At least one difficulty needs waves");
        this.bonusOmenLevel = range(builder.bonusOmenLevel, 0, 255, "bonusOmenLevel");
        // The equality forces the two settings to agree. Bonus waves with level 0 give true ==
        // true and throw; level 3 with no bonus waves gives false == false and also throws. Only
        // bonus waves with a positive level, or neither, pass.
        if (!bonusWaves.isEmpty() == (bonusOmenLevel == 0)) {
            throw new IllegalArgumentException(
                    "Bonus waves require a positive bonusOmenLevel; otherwise use zero");
        }
        for (EnumDifficulty difficulty : bonusWaves.keySet()) {
            if (!waves.containsKey(difficulty)) {
                throw new IllegalArgumentException("Bonus waves need base waves");
            }
            // The limit applies per difficulty to the sum. For example, 40 base waves plus 25
            // bonus waves (65) fail even though each list alone is within 64.
            if (waves.get(difficulty).size() + bonusWaves.get(difficulty).size() > MAX_WAVES) {
                throw new IllegalArgumentException("Too many combined waves");
            }
        }
        // isFinite is needed because NaN fails neither comparison. A Builder whose radius was
        // never set keeps 0 and fails here.
        if (!Double.isFinite(builder.radius) || builder.radius <= 0 || builder.radius > 512) {
            throw new IllegalArgumentException("radius must be finite and in (0,512]");
        }
        this.radius = builder.radius;
        this.timing = Objects.requireNonNull(builder.timing, "timing");
        this.bossBar = Objects.requireNonNull(builder.bossBar, "bossBar");
        this.victoryRewards = immutableList(builder.victoryRewards);
        this.defeatRewards = immutableList(builder.defeatRewards);
        this.callbacks = Objects.requireNonNull(builder.callbacks, "callbacks");
        // Unlike the other settings, scriptRules is stored without a null check, and the Builder
        // starts it as null.
        this.scriptRules = builder.scriptRules;
    }

    /**
     * Throws for null, for strings over 256 characters, and for anything not matching IDENTIFIER
     * before a ResourceLocation is made. As a result, every stored id has an explicit lowercase
     * namespace.
     */
    public static ResourceLocation identifier(String value) {
        if (value == null || value.length() > 256 || !IDENTIFIER.matcher(value).matches()) {
            throw new IllegalArgumentException("Expected an explicit lowercase namespace:path: " + value);
        }
        return new ResourceLocation(value);
    }

    /**
     * Converts to a string and back, so locations built elsewhere get the same checks. A null
     * argument throws NullPointerException instead.
     */
    public static ResourceLocation identifier(ResourceLocation value) {
        return identifier(Objects.requireNonNull(value, "identifier").toString());
    }

    public static Builder builder(ResourceLocation id) { return new Builder(id); }
    /**
     * The new Builder starts from this definition's values, and its build() revalidates them all.
     */
    public Builder toBuilder() { return new Builder(this); }

    public ResourceLocation getId() { return id; }
    public Trigger getTrigger() { return trigger; }
    public Map<EnumDifficulty, List<Wave>> getWaves() { return waves; }
    public Map<EnumDifficulty, List<Wave>> getBonusWaves() { return bonusWaves; }
    public int getBonusOmenLevel() { return bonusOmenLevel; }
    public double getRadius() { return radius; }
    public Timing getTiming() { return timing; }
    public BossBar getBossBar() { return bossBar; }
    public List<Reward> getVictoryRewards() { return victoryRewards; }
    public List<Reward> getDefeatRewards() { return defeatRewards; }
    public RaidEventCallbacks getCallbacks() { return callbacks; }
    public RaidScriptRules getScriptRules() { return scriptRules; }

    /**
     * Returns an empty list rather than null for a difficulty without waves, including PEACEFUL,
     * which copyWaves never stores.
     */
    public List<Wave> getWaves(EnumDifficulty difficulty) {
        List<Wave> result = waves.get(difficulty);
        return result == null ? Collections.<Wave>emptyList() : result;
    }

    public List<Wave> getBonusWaves(EnumDifficulty difficulty) {
        List<Wave> result = bonusWaves.get(difficulty);
        return result == null ? Collections.<Wave>emptyList() : result;
    }

    /**
     * All four checks must pass. Because of short-circuiting, the callbacks' canTrigger runs only
     * after the event id, the presence of base waves for the context's difficulty, and
     * Trigger.matches have all succeeded.
     */
    public boolean canTrigger(RaidEventContext context) {
        return id.equals(context.getEventId()) && !getWaves(context.getDifficulty()).isEmpty()
                && trigger.matches(context) && callbacks.canTrigger(context);
    }

    /**
     * Copies into an EnumMap so iteration follows difficulty declaration order. Each list is
     * recopied through immutableList. A null key, a PEACEFUL key, or an empty or over-64 list
     * throws.
     */
    private static Map<EnumDifficulty, List<Wave>> copyWaves(Map<EnumDifficulty, List<Wave>> source) {
        EnumMap<EnumDifficulty, List<Wave>> result = new EnumMap<EnumDifficulty, List<Wave>>(EnumDifficulty.class);
        for (Map.Entry<EnumDifficulty, List<Wave>> entry : source.entrySet()) {
            EnumDifficulty difficulty = Objects.requireNonNull(entry.getKey(), "difficulty");
            List<Wave> value = immutableList(entry.getValue());
            if (difficulty == EnumDifficulty.PEACEFUL || value.isEmpty() || value.size() > MAX_WAVES) {
                throw new IllegalArgumentException("Expected 1-64 waves for a non-peaceful difficulty");
            }
            result.put(difficulty, value);
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Copies the collection, so later edits to the source do not show. A null collection or a null
     * member throws NullPointerException.
     */
    private static <Value> List<Value> immutableList(Collection<? extends Value> values) {
        ArrayList<Value> copy = new ArrayList<Value>(Objects.requireNonNull(values, "values"));
        for (Value value : copy) Objects.requireNonNull(value, "list member");
        return Collections.unmodifiableList(copy);
    }

    /**
     * Both bounds are inclusive. The value is returned so the call can sit directly in a field
     * assignment.
     */
    private static int range(int value, int minimum, int maximum, String name) {
        if (value < minimum || value > maximum) throw new IllegalArgumentException(name + " out of range");
        return value;
    }

    /**
     * Rejects null, strings that are blank after trimming, and strings over 256 characters. An
     * accepted string is returned untrimmed.
     */
    private static String title(String value) {
        if (value == null || value.trim().isEmpty() || value.length() > 256) {
            throw new IllegalArgumentException("Expected a nonempty translation key of at most 256 characters");
        }
        return value;
    }

    /**
     * Mutable staging for a definition. Setters that take objects reject null, while radius and
     * bonusOmenLevel are stored as given and checked only in build(), and scriptRules is never
     * checked.
     */
    public static final class Builder {
        private final ResourceLocation id;
        private Trigger trigger;
        private final Map<EnumDifficulty, List<Wave>> waves = new EnumMap<EnumDifficulty, List<Wave>>(EnumDifficulty.class);
        private final Map<EnumDifficulty, List<Wave>> bonusWaves = new EnumMap<EnumDifficulty, List<Wave>>(EnumDifficulty.class);
        private int bonusOmenLevel;
        private double radius;
        private Timing timing;
        private BossBar bossBar;
        private List<Reward> victoryRewards = Collections.emptyList();
        private List<Reward> defeatRewards = Collections.emptyList();
        private RaidEventCallbacks callbacks = RaidEventCallbacks.NONE;
        private RaidScriptRules scriptRules;

        private Builder(ResourceLocation id) { this.id = identifier(id); }

        /**
         * Shares the definition's immutable lists and copies its maps with putAll. Setting waves
         * on this builder therefore replaces entries without touching the source definition.
         */
        private Builder(RaidEventDefinition definition) {
            this.id = definition.id;
            this.trigger = definition.trigger;
            this.waves.putAll(definition.waves);
            this.bonusWaves.putAll(definition.bonusWaves);
            this.bonusOmenLevel = definition.bonusOmenLevel;
            this.radius = definition.radius;
            this.timing = definition.timing;
            this.bossBar = definition.bossBar;
            this.victoryRewards = definition.victoryRewards;
            this.defeatRewards = definition.defeatRewards;
            this.callbacks = definition.callbacks;
            this.scriptRules = definition.scriptRules;
        }

        public Builder trigger(Trigger value) { trigger = Objects.requireNonNull(value); return this; }
        public Builder radius(double value) { radius = value; return this; }
        public Builder timing(Timing value) { timing = Objects.requireNonNull(value); return this; }
        public Builder bossBar(BossBar value) { bossBar = Objects.requireNonNull(value); return this; }
        public Builder bonusOmenLevel(int value) { bonusOmenLevel = value; return this; }
        public Builder callbacks(RaidEventCallbacks value) { callbacks = Objects.requireNonNull(value); return this; }
        public Builder scriptRules(RaidScriptRules value) { scriptRules = value; return this; }
        /**
         * A second call for the same difficulty replaces the earlier list rather than appending to
         * it.
         */
        public Builder waves(EnumDifficulty difficulty, Collection<Wave> value) {
            waves.put(Objects.requireNonNull(difficulty), immutableList(value));
            return this;
        }
        public Builder bonusWaves(EnumDifficulty difficulty, Collection<Wave> value) {
            bonusWaves.put(Objects.requireNonNull(difficulty), immutableList(value));
            return this;
        }
        public Builder victoryRewards(Collection<Reward> value) { victoryRewards = immutableList(value); return this; }
        public Builder defeatRewards(Collection<Reward> value) { defeatRewards = immutableList(value); return this; }
        public RaidEventDefinition build() { return new RaidEventDefinition(this); }
    }

    /**
     * Conditions a RaidEventContext must meet. An empty dimension or biome set means any dimension
     * or biome is accepted.
     */
    public static final class Trigger {
        private final ResourceLocation type;
        private final Set<Integer> dimensions;
        private final Set<ResourceLocation> biomes;
        private final boolean requiresVillage;
        private final int minOmenLevel;
        private final int maxOmenLevel;

        public Trigger(ResourceLocation type, Collection<Integer> dimensions, Collection<ResourceLocation> biomes,
                       boolean requiresVillage, int minOmenLevel, int maxOmenLevel) {
            this.type = identifier(type);
            // Duplicates collapse, insertion order is kept, and a null member throws.
            LinkedHashSet<Integer> dimensionCopy = new LinkedHashSet<Integer>(Objects.requireNonNull(dimensions));
            for (Integer dimension : dimensionCopy) Objects.requireNonNull(dimension, "dimension");
            this.dimensions = Collections.unmodifiableSet(dimensionCopy);
            LinkedHashSet<ResourceLocation> biomeCopy = new LinkedHashSet<ResourceLocation>();
            // Each biome is revalidated through identifier. A null collection throws on iteration,
            // and a malformed biome id throws IllegalArgumentException.
            for (ResourceLocation biome : biomes) biomeCopy.add(identifier(biome));
            this.biomes = Collections.unmodifiableSet(biomeCopy);
            this.requiresVillage = requiresVillage;
            this.minOmenLevel = range(minOmenLevel, 0, 255, "minOmenLevel");
            // The lower bound is minOmenLevel, so a max below the min throws. Min 5 with max 3
            // fails, while min 5 with max 5 matches only omen level 5.
            this.maxOmenLevel = range(maxOmenLevel, minOmenLevel, 255, "maxOmenLevel");
        }

        public ResourceLocation getType() { return type; }
        public Set<Integer> getDimensions() { return dimensions; }
        public Set<ResourceLocation> getBiomes() { return biomes; }
        public boolean requiresVillage() { return requiresVillage; }
        public int getMinOmenLevel() { return minOmenLevel; }
        public int getMaxOmenLevel() { return maxOmenLevel; }

        /**
         * With requiresVillage false, village and non-village contexts both pass. Example:
         * dimensions {0}, no biomes and omen levels 1 to 3 match a context in dimension 0 at omen
         * level 2 in any biome, but not one at omen level 4.
         */
        public boolean matches(RaidEventContext context) {
            return type.equals(context.getTriggerType()) && (!requiresVillage || context.isVillage())
                    && (dimensions.isEmpty() || dimensions.contains(context.getDimension()))
                    && (biomes.isEmpty() || biomes.contains(context.getBiome()))
                    && context.getOmenLevel() >= minOmenLevel && context.getOmenLevel() <= maxOmenLevel;
        }
    }

    public static final class Wave {
        private final List<Participant> participants;
        private final int entityCount;

        /**
         * Checks the number of top-level entries first, then sums each entry's expanded tree
         * twice. The first sum counts every entity, with passengers multiplied by counts; the
         * second counts only leader-flagged entities.
         */
        public Wave(Collection<Participant> participants) {
            this.participants = immutableList(participants);
            if (this.participants.isEmpty() || this.participants.size() > MAX_ENTITIES_PER_WAVE) {
                throw new IllegalArgumentException("Expected a bounded, nonempty participant list");
            }
            long count = 0;
            long leaders = 0;
            for (Participant participant : this.participants) {
                count += participant.countTree(0, false);
                // Leaders are multiplied by count too. A single leader entry with count 2 gives
                // countTree 1 * 2 = 2, so the wave is rejected.
                leaders += participant.countTree(0, true);
            }
            if (count > MAX_ENTITIES_PER_WAVE || leaders > 1) {
                throw new IllegalArgumentException("Wave exceeds the entity limit or has multiple leaders");
            }
            // count is at most 1024 here, so the cast loses nothing.
            this.entityCount = (int) count;
        }

        public List<Participant> getParticipants() { return participants; }
        public int getEntityCount() { return entityCount; }
    }

    public static final class Participant {
        private final ResourceLocation entity;
        private final int count;
        private final boolean leader;
        private final NBTTagCompound nbt;
        private final List<Participant> passengers;

        public Participant(ResourceLocation entity, int count, boolean leader, NBTTagCompound nbt,
                           Collection<Participant> passengers) {
            this.entity = identifier(entity);
            // Must be 1 to 1024. The whole expanded tree is capped separately by countTree.
            this.count = range(count, 1, MAX_ENTITIES_PER_WAVE, "participant count");
            this.leader = leader;
            // A null compound throws NullPointerException. The scan below runs on the stored
            // value, not on the argument.
            this.nbt = Objects.requireNonNull(nbt, "nbt").func_74737_b();
            // Any of these eight keys in the compound makes construction throw and names the key;
            // other tags pass.
            for (String protectedKey : new String[] {"id", "Pos", "UUID", "UUIDMost", "UUIDLeast",
                    "Passengers", "Riding", "Dimension"}) {
                if (this.nbt.func_74764_b(protectedKey)) {
                    throw new IllegalArgumentException("Participant NBT cannot override " + protectedKey);
                }
            }
            this.passengers = immutableList(passengers);
            // The result is discarded; the call runs only for its checks. A participant whose own
            // tree is too deep or expands past 1024 entities fails when constructed, not only when
            // a Wave sums it.
            countTree(0, false);
        }

        /**
         * Counts this node (or, with leadersOnly, counts 1 only for a leader) plus every passenger
         * subtree, then multiplies by count. Example: count 3 with one single passenger gives (1 +
         * 1) * 3 = 6.
         */
        private long countTree(int depth, boolean leadersOnly) {
            if (depth > MAX_PASSENGER_DEPTH) throw new IllegalArgumentException("Passenger tree is too deep");
            long total = leadersOnly ? (leader ? 1 : 0) : 1;
            for (Participant passenger : passengers) {
                total += passenger.countTree(depth + 1, leadersOnly);
                // Checked inside the loop, so oversized sums stop before the remaining passengers
                // are visited.
                if (total > MAX_ENTITIES_PER_WAVE) throw new IllegalArgumentException("Passenger tree is too large");
            }
            total *= count;
            if (total > MAX_ENTITIES_PER_WAVE) throw new IllegalArgumentException("Participant tree is too large");
            return total;
        }

        public ResourceLocation getEntity() { return entity; }
        public int getCount() { return count; }
        public boolean isLeader() { return leader; }
        public NBTTagCompound getNbt() { return nbt.func_74737_b(); }
        public List<Participant> getPassengers() { return passengers; }
    }

    public static final class Timing {
        private final int preparationTicks;
        private final int waveDelayTicks;
        private final int victoryDelayTicks;
        private final int celebrationTicks;
        private final int timeoutTicks;

        /**
         * Every delay may be 0, but timeoutTicks must be at least 1. Negative values throw.
         */
        public Timing(int preparationTicks, int waveDelayTicks, int victoryDelayTicks,
                      int celebrationTicks, int timeoutTicks) {
            this.preparationTicks = range(preparationTicks, 0, Integer.MAX_VALUE, "preparationTicks");
            this.waveDelayTicks = range(waveDelayTicks, 0, Integer.MAX_VALUE, "waveDelayTicks");
            this.victoryDelayTicks = range(victoryDelayTicks, 0, Integer.MAX_VALUE, "victoryDelayTicks");
            this.celebrationTicks = range(celebrationTicks, 0, Integer.MAX_VALUE, "celebrationTicks");
            this.timeoutTicks = range(timeoutTicks, 1, Integer.MAX_VALUE, "timeoutTicks");
        }

        public int getPreparationTicks() { return preparationTicks; }
        public int getWaveDelayTicks() { return waveDelayTicks; }
        public int getVictoryDelayTicks() { return victoryDelayTicks; }
        public int getCelebrationTicks() { return celebrationTicks; }
        public int getTimeoutTicks() { return timeoutTicks; }
    }

    public static final class BossBar {
        private final boolean enabled;
        private final String title;
        private final String victoryTitle;
        private final String defeatTitle;
        private final BossInfo.Color color;
        private final BossInfo.Overlay overlay;

        /**
         * All three titles go through title(), so each must be a nonblank key of at most 256
         * characters even when enabled is false.
         */
        public BossBar(boolean enabled, String title, String victoryTitle, String defeatTitle,
                       BossInfo.Color color, BossInfo.Overlay overlay) {
            this.enabled = enabled;
            this.title = RaidEventDefinition.title(title);
            this.victoryTitle = RaidEventDefinition.title(victoryTitle);
            this.defeatTitle = RaidEventDefinition.title(defeatTitle);
            this.color = Objects.requireNonNull(color, "color");
            this.overlay = Objects.requireNonNull(overlay, "overlay");
        }

        public boolean isEnabled() { return enabled; }
        public String getTitle() { return title; }
        public String getVictoryTitle() { return victoryTitle; }
        public String getDefeatTitle() { return defeatTitle; }
        public BossInfo.Color getColor() { return color; }
        public BossInfo.Overlay getOverlay() { return overlay; }
    }

    public static final class Reward {
        public enum Type { ITEM, LOOT_TABLE, EFFECT, EXPERIENCE }
        public enum Recipient { HEROES, TRIGGER_PLAYER }

        private final Type type;
        private final Recipient recipient;
        private final ResourceLocation id;
        private final int amount;
        private final int metadata;
        private final int duration;
        private final int amplifier;
        private final NBTTagCompound nbt;

        private Reward(Type type, Recipient recipient, @Nullable ResourceLocation id, int amount,
                       int metadata, int duration, int amplifier, NBTTagCompound nbt) {
            this.type = Objects.requireNonNull(type);
            this.recipient = Objects.requireNonNull(recipient);
            // A null id is accepted only for EXPERIENCE. A given id is still validated, even for
            // EXPERIENCE.
            this.id = id == null ? null : identifier(id);
            if (type != Type.EXPERIENCE && this.id == null) throw new IllegalArgumentException("Reward needs an id");
            // The minimum is 1 for every type. The maximum is 1000000 for EXPERIENCE and 1024 for
            // the others.
            this.amount = range(amount, 1, type == Type.EXPERIENCE ? 1000000 : 1024, "reward amount");
            this.metadata = range(metadata, 0, Short.MAX_VALUE, "metadata");
            // Only EFFECT needs a duration of at least 1. The other factories pass 0, which their
            // lower bound of 0 allows.
            this.duration = range(duration, type == Type.EFFECT ? 1 : 0, Integer.MAX_VALUE, "duration");
            this.amplifier = range(amplifier, 0, 255, "amplifier");
            this.nbt = Objects.requireNonNull(nbt).func_74737_b();
        }

        public static Reward item(Recipient recipient, ResourceLocation id, int count, NBTTagCompound nbt) {
            // Uses metadata 0.
            return item(recipient, id, count, 0, nbt);
        }

        public static Reward item(Recipient recipient, ResourceLocation id, int count, int metadata, NBTTagCompound nbt) {
            return new Reward(Type.ITEM, recipient, id, count, metadata, 0, 0, nbt);
        }

        /**
         * rolls is stored as amount, so it must be 1 to 1024.
         */
        public static Reward lootTable(Recipient recipient, ResourceLocation id, int rolls) {
            return new Reward(Type.LOOT_TABLE, recipient, id, rolls, 0, 0, 0, new NBTTagCompound());
        }

        public static Reward effect(Recipient recipient, ResourceLocation id, int duration, int amplifier) {
            // amount is fixed at 1. Duration must be at least 1, and amplifier must be 0 to 255.
            return new Reward(Type.EFFECT, recipient, id, 1, 0, duration, amplifier, new NBTTagCompound());
        }

        public static Reward experience(Recipient recipient, int amount) {
            // No id is passed. The amount of 1 to 1000000 is the whole reward.
            return new Reward(Type.EXPERIENCE, recipient, null, amount, 0, 0, 0, new NBTTagCompound());
        }

        public Type getType() { return type; }
        public Recipient getRecipient() { return recipient; }
        @Nullable public ResourceLocation getId() { return id; }
        public int getAmount() { return amount; }
        public int getMetadata() { return metadata; }
        public int getDuration() { return duration; }
        public int getAmplifier() { return amplifier; }
        public NBTTagCompound getNbt() { return nbt.func_74737_b(); }
    }
}
