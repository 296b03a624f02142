/*
 * Collects script calls that shape a raid event as a queue of edits to one NBT compound. On
 * register, it replays them inside a deferred CraftTweaker action to build and register the raid.
 * Each setter checks its arguments at call time, captures them in a lambda and appends it through
 * edit, so nothing touches the registry until the action runs. When it runs, publish starts from
 * the existing raid's script rules or from defaults, applies the edits in call order, parses the
 * result into RaidScriptRules and rebuilds the definition. A builder is single-use: after
 * register, further edits or a second register throw.
 */
package xy177.farmersfuturedelight.common.raid;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.IAction;
import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.entity.IEntityDefinition;
import crafttweaker.api.entity.IEntityLiving;
import crafttweaker.api.minecraft.CraftTweakerMC;
import crafttweaker.api.world.IBlockPos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.BossInfo;
import net.minecraft.world.EnumDifficulty;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;
import xy177.farmersfuturedelight.api.raid.RaidEventRegistry;
import xy177.farmersfuturedelight.api.raid.RaidScriptRules;

@ZenRegister
@ZenClass("mods.farmersfuturedelight.RaidBuilder")
public final class ScriptRaidBuilder {
    /**
     * Parsed once through RaidEventDefinition.identifier, then used as the registry key and as the
     * base of the default boss bar texts.
     */
    private final ResourceLocation id;
    /**
     * True edits a raid that must already be registered; false creates one that must not exist
     * yet. publish enforces both cases and picks its defaults and its registry call from this
     * flag.
     */
    private final boolean existing;
    /**
     * Edits run in insertion order against the same compound, so a later call overwrites keys that
     * an earlier one set.
     */
    private final List<Consumer<NBTTagCompound>> edits = new ArrayList<>();
    private boolean registered;

    ScriptRaidBuilder(String id, boolean existing) {
        this.id = RaidEventDefinition.identifier(id);
        this.existing = existing;
    }

    /**
     * Every public setter goes through here; the registered check rejects edits made after
     * register, which has already copied this list and would never see them.
     */
    private ScriptRaidBuilder edit(Consumer<NBTTagCompound> operation) {
        if (registered) {
            throw new IllegalStateException("Raid builder has already been registered");
        }
        edits.add(operation);
        return this;
    }

    /**
     * Finds the compound in the Waves list (compound tags, type 10) whose Number equals number, or
     * appends a new one holding only Number. The returned compound is the one held in the list, so
     * callers write straight into data. Example: with waves numbered 1 and 3, asking for 2 appends
     * a third entry {Number:2}, while asking for 3 returns the existing entry.
     */
    private static NBTTagCompound wave(NBTTagCompound data, int number) {
        if (number <= 0) {
            throw new IllegalArgumentException("Wave number must be positive");
        }
        NBTTagList waves = data.func_150295_c("Waves", 10);
        for (int index = 0; index < waves.func_74745_c(); index++) {
            if (waves.func_150305_b(index).func_74762_e("Number") == number) {
                return waves.func_150305_b(index);
            }
        }
        NBTTagCompound result = new NBTTagCompound();
        result.func_74768_a("Number", number);
        waves.func_74742_a(result);
        // When Waves is absent the list read above is a new detached one, so it must be stored
        // back for the new wave to be kept.
        data.func_74782_a("Waves", waves);
        return result;
    }

    /**
     * The key is computed outside the lambda so that RaidScriptRules.nameText runs at the script
     * call rather than during publish.
     */
    @ZenMethod public ScriptRaidBuilder setName(String translationKey) { String key = RaidScriptRules.nameText(translationKey); return edit(data -> data.func_74778_a("NameKey", key)); }
    /**
     * Adds or replaces one language entry in the Names compound; storing Names back keeps a
     * compound that was just created.
     */
    @ZenMethod public ScriptRaidBuilder setName(String language, String text) { String code = RaidScriptRules.languageCode(language); String name = RaidScriptRules.nameText(text); return edit(data -> { NBTTagCompound names = data.func_74775_l("Names"); names.func_74778_a(code, name); data.func_74782_a("Names", names); }); }
    /**
     * Delay is per wave; zero is allowed, and negatives are rejected before anything is queued.
     */
    @ZenMethod public ScriptRaidBuilder setRestTime(int number, int ticks) { if (ticks < 0) throw new IllegalArgumentException("Rest time must be nonnegative"); return edit(data -> wave(data, number).func_74768_a("Delay", ticks)); }
    /**
     * A single count becomes a range whose Min and Max are equal.
     */
    @ZenMethod public ScriptRaidBuilder setWaveMobCount(int number, int count) { return setWaveMobCount(number, count, count); }
    /**
     * Bounds must satisfy 0 <= minimum <= maximum <= 1024, so (5, 3) or (0, 2000) throw at call
     * time.
     */
    @ZenMethod public ScriptRaidBuilder setWaveMobCount(int number, int minimum, int maximum) { if (minimum < 0 || maximum < minimum || maximum > 1024) throw new IllegalArgumentException("Expected a wave count range in 0..1024"); return edit(data -> { NBTTagCompound rule = wave(data, number); rule.func_74768_a("Min", minimum); rule.func_74768_a("Max", maximum); }); }
    /**
     * Queues one weighted mob pool for a wave. A null bound is left out of the pool tag, and each
     * given bound must be in 0..1024 with minimum not above maximum. The weight must be finite and
     * in (0, 1e9].
     */
    @ZenMethod public ScriptRaidBuilder addWaveMob(int number, String entity, Integer maximum, Integer minimum, double weight, boolean adjust) {
        ResourceLocation type = RaidEventDefinition.identifier(entity);
        if ((maximum != null && (maximum < 0 || maximum > 1024)) || (minimum != null && (minimum < 0 || minimum > 1024)) || (maximum != null && minimum != null && minimum > maximum) || !Double.isFinite(weight) || weight <= 0.0 || weight > 1000000000.0) throw new IllegalArgumentException("Invalid mob bounds or weight");
        // Any pool already naming the same entity is removed first, scanning backwards so removals
        // don't shift unvisited indices. Example: pools zombie, skeleton, zombie with zombie added
        // lose indices 2 then 0, leaving skeleton, and the new zombie pool is appended.
        return edit(data -> { NBTTagCompound rule = wave(data, number); NBTTagList pools = rule.func_150295_c("Pools", 10); for (int index = pools.func_74745_c() - 1; index >= 0; index--) if (pools.func_150305_b(index).func_74779_i("Entity").equals(type.toString())) pools.func_74744_a(index); NBTTagCompound pool = new NBTTagCompound(); pool.func_74778_a("Entity", type.toString()); if (maximum != null) pool.func_74768_a("Max", maximum); if (minimum != null) pool.func_74768_a("Min", minimum); pool.func_74780_a("Weight", weight); pool.func_74757_a("Adjust", adjust); pools.func_74742_a(pool); rule.func_74782_a("Pools", pools); });
    }
    /**
     * Unbounded variant: both bounds stay absent from the pool.
     */
    @ZenMethod public ScriptRaidBuilder addWaveMob(int number, String entity, double weight, boolean adjust) { return addWaveMob(number, entity, null, null, weight, adjust); }
    @ZenMethod public ScriptRaidBuilder addWaveMob(int number, IEntityDefinition entity, Integer maximum, Integer minimum, double weight, boolean adjust) { return addWaveMob(number, entity.getId(), maximum, minimum, weight, adjust); }
    /**
     * A living entity is reduced to its definition's id, so this adds a pool for the entity type
     * rather than for that one entity.
     */
    @ZenMethod public ScriptRaidBuilder addWaveMob(int number, IEntityLiving entity, Integer maximum, Integer minimum, double weight, boolean adjust) { return addWaveMob(number, entity.getDefinition().getId(), maximum, minimum, weight, adjust); }
    @ZenMethod public ScriptRaidBuilder addWaveMob(int number, IEntityDefinition entity, double weight, boolean adjust) { return addWaveMob(number, entity, null, null, weight, adjust); }
    @ZenMethod public ScriptRaidBuilder addWaveMob(int number, IEntityLiving entity, double weight, boolean adjust) { return addWaveMob(number, entity, null, null, weight, adjust); }
    /**
     * Queues a separate edit that empties the wave's pools and sets ReplacePool, then queues the
     * add. Because edits replay in order, the wave ends up with only this mob. Calling wave twice
     * is harmless, since the second call finds the entry the first one created.
     */
    @ZenMethod public ScriptRaidBuilder setWaveMob(int number, String entity, Integer maximum, Integer minimum, double weight, boolean adjust) { edit(data -> { wave(data, number).func_74782_a("Pools", new NBTTagList()); wave(data, number).func_74757_a("ReplacePool", true); }); return addWaveMob(number, entity, maximum, minimum, weight, adjust); }
    @ZenMethod public ScriptRaidBuilder setWaveMob(int number, IEntityDefinition entity, Integer maximum, Integer minimum, double weight, boolean adjust) { return setWaveMob(number, entity.getId(), maximum, minimum, weight, adjust); }
    @ZenMethod public ScriptRaidBuilder setWaveMob(int number, IEntityLiving entity, Integer maximum, Integer minimum, double weight, boolean adjust) { return setWaveMob(number, entity.getDefinition().getId(), maximum, minimum, weight, adjust); }
    /**
     * Zero cycles is accepted; only negative counts are rejected.
     */
    @ZenMethod public ScriptRaidBuilder setLoop(int number, int cycles) { if (cycles < 0) throw new IllegalArgumentException("Cycle count must be nonnegative"); return edit(data -> wave(data, number).func_74768_a("Cycles", cycles)); }

    /**
     * Defaults the height to 96, the same height publish gives new raids.
     */
    @ZenMethod public ScriptRaidBuilder setRange(String shape, double size) { return setRange(shape, size, 96.0); }
    /**
     * Only circle or square are accepted; size must be in (0, 1024] and height in (0, 2048], both
     * finite.
     */
    @ZenMethod public ScriptRaidBuilder setRange(String shape, double size, double height) { if (!"circle".equals(shape) && !"square".equals(shape)) throw new IllegalArgumentException("Shape must be circle or square"); if (!Double.isFinite(size) || size <= 0.0 || size > 1024.0 || !Double.isFinite(height) || height <= 0.0 || height > 2048.0) throw new IllegalArgumentException("Invalid raid size or height"); return edit(data -> { data.func_74778_a("Shape", shape); data.func_74780_a("Size", size); data.func_74780_a("Height", height); }); }
    /**
     * Packs the block position into a long at call time and fixes the centre there. It turns
     * Follow off and drops any Dimension written by an earlier call.
     */
    @ZenMethod public ScriptRaidBuilder setCenter(IBlockPos position) { long location = CraftTweakerMC.getBlockPos(position).func_177986_g(); return edit(data -> { data.func_74772_a("Center", location); data.func_74757_a("Follow", false); data.func_82580_o("Dimension"); }); }
    /**
     * Order matters here: the first setCenter queues removal of Dimension, and the edit queued
     * after it writes the new value, so the dimension survives.
     */
    @ZenMethod public ScriptRaidBuilder setCenter(IBlockPos position, int dimension) { setCenter(position); return edit(data -> data.func_74768_a("Dimension", dimension)); }
    /**
     * The reverse of the fixed-position form: Follow is turned on and any stored Center and
     * Dimension are removed. Only the triggerer source is accepted.
     */
    @ZenMethod public ScriptRaidBuilder setCenter(String source) { if (!"triggerer".equals(source)) throw new IllegalArgumentException("Center source must be triggerer"); return edit(data -> { data.func_74757_a("Follow", true); data.func_82580_o("Center"); data.func_82580_o("Dimension"); }); }

    /**
     * Adds a selector to a string-tag list (type 8) named Targets or Hostiles, skipping it if
     * already present. Entity ids and uuid: selectors share the same list.
     */
    private ScriptRaidBuilder target(String list, String selector) {
        // Selectors that are not UUIDs must be valid entity identifiers
        if (!selector.startsWith("uuid:")) RaidEventDefinition.identifier(selector);
        return edit(data -> {
            NBTTagList targets = data.func_150295_c(list, 8);
            boolean found = false;
            for (int index = 0; index < targets.func_74745_c(); index++) if (targets.func_150307_f(index).equals(selector)) found = true;
            if (!found) targets.func_74742_a(new NBTTagString(selector));
            data.func_74782_a(list, targets);
        });
    }
    @ZenMethod public ScriptRaidBuilder setRaidTarget(String entity) { return target("Targets", entity); }
    @ZenMethod public ScriptRaidBuilder setRaidTarget(IEntityDefinition entity) { return setRaidTarget(entity.getId()); }
    /**
     * Targets this one entity by its UUID under the uuid: prefix, which also skips the identifier
     * check in target.
     */
    @ZenMethod public ScriptRaidBuilder setRaidTarget(IEntityLiving entity) { return target("Targets", "uuid:" + CraftTweakerMC.getEntity(entity).func_110124_au()); }
    @ZenMethod public ScriptRaidBuilder setHostileTarget(String entity) { return target("Hostiles", entity); }
    @ZenMethod public ScriptRaidBuilder setHostileTarget(IEntityDefinition entity) { return setHostileTarget(entity.getId()); }
    @ZenMethod public ScriptRaidBuilder setHostileTarget(IEntityLiving entity) { return target("Hostiles", "uuid:" + CraftTweakerMC.getEntity(entity).func_110124_au()); }
    /**
     * Stores the attitude string as given under Players; any other value throws.
     */
    @ZenMethod public ScriptRaidBuilder setPlayerAttitude(String attitude) { if (!"normal".equals(attitude) && !"attack".equals(attitude) && !"hostile".equals(attitude)) throw new IllegalArgumentException("Attitude must be normal, attack or hostile"); return edit(data -> data.func_74778_a("Players", attitude)); }

    @ZenMethod
    public void register() {
        // Without this check, a second register would queue the same raid twice, and the create
        // path would then fail as already existing.
        if (registered) {
            throw new IllegalStateException("Raid builder has already been registered");
        }
        // Set before deferring, so edit rejects calls made even before the action runs.
        registered = true;
        // Copies the queued edits so the action replays exactly those made up to this point.
        List<Consumer<NBTTagCompound>> operations = new ArrayList<Consumer<NBTTagCompound>>(edits);
        CraftTweakerAPI.apply(new IAction() {
            @Override
            public void apply() {
                // publish runs through RaidEventConfiguration.applyScriptAction. A
                // RuntimeException from validation or registry lookups is recorded against this
                // raid id and logged, not thrown out of the action.
                RaidEventConfiguration.applyScriptAction(() -> {
                    try {
                        publish(operations);
                    } catch (final RuntimeException exception) {
                        RaidScriptValidation.record(id.toString(), exception.getMessage());
                        CraftTweakerAPI.logError("FFD raid " + id + ": " + exception.getMessage());
                    }
                });
            }
            @Override
            public String describe() {
                // Reads as Create raid event <id> or Edit raid event <id>, depending on the
                // constructor flag.
                return (existing ? "Edit" : "Create") + " raid event " + id;
            }
        });
    }

    private void publish(List<Consumer<NBTTagCompound>> operations) {
        // Edit mode needs an existing raid, and create mode needs a free id.
        RaidEventDefinition previous = RaidEventRegistry.get(id);
        if (existing && previous == null) {
            throw new IllegalArgumentException("Unknown raid event " + id);
        }
        if (!existing && previous != null) {
            throw new IllegalArgumentException("Raid event already exists; use Raids.get: " + id);
        }
        // Edits start from the existing raid's serialized script rules when it has any. In edit
        // mode previous cannot be null here because of the check above.
        NBTTagCompound data = existing && previous.getScriptRules() != null ? previous.getScriptRules().write() : new NBTTagCompound();
        // Defaults for new raids are to follow the triggerer in a circle of size 96 and height 96;
        // the script edits applied next can override each of them.
        if (!existing) {
            data.func_74757_a("ReplaceWaves", true);
            data.func_74757_a("Follow", true);
            data.func_74778_a("Shape", "circle");
            data.func_74780_a("Size", 96.0);
            data.func_74780_a("Height", 96.0);
        }
        for (Consumer<NBTTagCompound> operation : operations) operation.accept(data);
        RaidScriptRules rules = new RaidScriptRules(data);
        RaidEventDefinition.Builder builder;
        if (existing) {
            builder = previous.toBuilder();
        } else {
            builder = RaidEventDefinition.builder(id)
                    .trigger(new RaidEventDefinition.Trigger(new ResourceLocation("farmers_future_delight:manual"), Collections.emptyList(), Collections.emptyList(), false, 0, 255))
                    .radius(48.0).timing(new RaidEventDefinition.Timing(0, 0, 0, 200, Integer.MAX_VALUE))
                    .bossBar(new RaidEventDefinition.BossBar(true, id.toString(), id + ".victory", id + ".defeat", BossInfo.Color.RED, BossInfo.Overlay.PROGRESS));
            List<RaidEventDefinition.Wave> templates = new ArrayList<RaidEventDefinition.Wave>();
            // Base waves for a new raid come from the first pool of each wave rule that has one,
            // as a single participant of that entity with count 1. The same list serves easy,
            // normal and hard.
            for (RaidScriptRules.WaveRule rule : rules.waves().values()) if (!rule.pools.isEmpty()) templates.add(new RaidEventDefinition.Wave(Collections.singletonList(new RaidEventDefinition.Participant(rule.pools.get(0).entity, 1, false, new NBTTagCompound(), Collections.emptyList()))));
            // A new raid with no mob pools in any wave cannot be built, so this throws and the
            // action records the error.
            if (templates.isEmpty()) throw new IllegalArgumentException("At least one wave needs mobs");
            for (EnumDifficulty difficulty : new EnumDifficulty[]{EnumDifficulty.EASY, EnumDifficulty.NORMAL, EnumDifficulty.HARD}) builder.waves(difficulty, templates);
        }
        builder.scriptRules(rules);
        // Script size spans the full width, so the radius is half of it: the default size 96 gives
        // radius 48, the same radius set for new raids.
        if (rules.hasGeometry()) builder.radius(rules.size() / 2.0D);
        RaidEventDefinition definition = builder.build();
        // Existing raids are re-registered with registerData, and new ones with register.
        if (existing) RaidEventRegistry.registerData(definition);
        else RaidEventRegistry.register(definition);
    }
}
