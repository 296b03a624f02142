/*
 * Runs one raid from its preparation countdown to its end, then saves and restores it. The manager
 * calls tick every server tick, and tick carries the whole state machine. It keeps the centre on
 * its anchor, tracks tracked entities, counts cooldowns, spawns waves through RaidWaveSpawner, and
 * picks a VICTORY, DEFEAT or STOPPED outcome. It then delivers rewards and retires after the
 * celebration period. Lifecycle and outcome callbacks from the definition, script events and Forge
 * participant events are fired between those steps, so a callback may end the raid, and most steps
 * check isOngoing again afterwards. write and read turn all fields into one NBT compound and back,
 * and read checks every restored counter.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.api.raid.RaidEventCallbacks;
import xy177.farmersfuturedelight.api.raid.RaidEventCallbacks.Outcome;
import xy177.farmersfuturedelight.api.raid.RaidEventContext;
import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;
import xy177.farmersfuturedelight.api.raid.RaidEventRegistry;
import xy177.farmersfuturedelight.api.raid.RaidParticipantEvent;
import xy177.farmersfuturedelight.api.raid.RaidScriptRules;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.registry.FFDRaidContent;

final class RaidInstance {
    /**
     * Key of the compound stored in each member entity's entity data. It holds the raid id, the
     * wave the member joined in and its leader flag.
     */
    private static final String AI = "farmers_future_delight:raid_member";

    final FFDRaidManager manager;
    final UUID id;
    final RaidEventDefinition definition;
    final ResourceLocation triggerType;
    final UUID triggerPlayer;
    final EnumDifficulty difficulty;
    final boolean builtIn;
    final boolean defaultWaves;
    private final String definitionJson;
    private final RaidBossBar boss;
    /**
     * Members keyed by entity UUID, kept in insertion order. The count is capped at 1024 by add,
     * spawn and read.
     */
    private final Map<UUID, Member> members = new LinkedHashMap<>();
    /**
     * UUIDs of the killers of members who died. They receive HEROES rewards and, for the built-in
     * raid, the hero effect.
     */
    private final Set<UUID> heroes = new LinkedHashSet<>();
    /**
     * Reward keys already tried, in the form rewardIndex:playerUUID or hero:playerUUID. A key is
     * recorded before its reward runs, so a reward that fails is never retried, even after a
     * reload.
     */
    private final Set<String> rewardsAttempted = new HashSet<>();
    BlockPos center;
    private ResourceLocation biome;
    int omenLevel;
    /**
     * One-based index into waveNumbers() of the last wave spawned; 0 until the first spawn. The
     * number shown to players comes from displayedWave().
     */
    int wave;
    Outcome outcome = Outcome.CONTINUE;
    boolean retired;
    private long activeTicks;
    /**
     * Ticks left before the next spawn attempt. It starts at the preparation time and is reset to
     * waveDelay() each time a wave closes.
     */
    private int cooldown;
    private int victoryTicks;
    private int celebrationTicks;
    /**
     * Sum of member health when the current wave opened, plus members added since.
     * healthProgress() compares live health against it.
     */
    private float totalHealth;
    /**
     * True from a successful spawn until closeWave. While true, no further wave spawns.
     */
    private boolean waveOpen;
    private boolean finishFired;
    private boolean dataRewardsAttempted;
    private boolean rewardCallbackAttempted;
    /**
     * Set only by read, so the first loaded tick after a restore fires the RESTORE lifecycle once.
     */
    private boolean restorePending;
    /**
     * Cached spawn location. It is cleared whenever the centre moves or a wave closes, so the next
     * one is searched near the current centre.
     */
    private BlockPos spawnPosition;
    private int spawnRetries;
    /**
     * Player the centre follows under script rules with followsPlayer. It starts as the trigger
     * player and is reassigned to the nearest player in range when that player is gone.
     */
    private UUID centerPlayer;
    /**
     * How many times the current wave rule has spawned in a row, compared against rule.cycles to
     * decide on a repeat.
     */
    private int waveIteration;
    /**
     * When true, the next spawn repeats the current wave index instead of advancing.
     */
    private boolean repeatPending;
    /**
     * Ticks spent with each displayed wave open, keyed by the displayed number, so repeated cycles
     * add up under one key.
     */
    private final Map<Integer, Long> waveTimes = new LinkedHashMap<>();
    /**
     * Players inside the raid area as of the last check. Only newcomers get an "enter" script
     * event.
     */
    private final Set<UUID> enteredPlayers = new LinkedHashSet<>();

    /**
     * Builds a new raid. Difficulty and biome are taken from the world at the centre, and the
     * built-in default wave choice comes from RaidDefaults for that difficulty.
     */
    RaidInstance(FFDRaidManager manager, UUID id, RaidEventDefinition definition, ResourceLocation triggerType,
            BlockPos center, @Nullable UUID triggerPlayer, int omenLevel) {
        this(manager, id, definition, triggerType, center, triggerPlayer, omenLevel,
                manager.world().func_175659_aa(), RaidDefaults.usesDefaultWaves(definition,
                        manager.world().func_175659_aa()),
                Objects.requireNonNull(manager.world().func_180494_b(center).getRegistryName()));
    }

    /**
     * Full constructor shared with read, which passes the saved difficulty, default-wave flag and
     * biome instead of fresh world values.
     */
    private RaidInstance(FFDRaidManager manager, UUID id, RaidEventDefinition definition,
            ResourceLocation triggerType, BlockPos center, @Nullable UUID triggerPlayer, int omenLevel,
            EnumDifficulty difficulty, boolean defaultWaves, ResourceLocation biome) {
        this.manager = manager;
        this.id = id;
        this.definition = definition;
        this.triggerType = RaidEventDefinition.identifier(triggerType);
        this.center = center.func_185334_h();
        this.triggerPlayer = triggerPlayer;
        this.centerPlayer = triggerPlayer;
        this.omenLevel = omenLevel;
        this.difficulty = difficulty;
        this.builtIn = RaidDefaults.ID.equals(definition.getId());
        this.defaultWaves = defaultWaves;
        this.biome = biome;
        // The definition is stored as serialized text so write can save the exact definition this
        // raid started with.
        this.definitionJson = RaidEventConfiguration.serializeDefinition(definition);
        // The parsed result is discarded; only the call's side effects or exceptions matter here.
        RaidEventConfiguration.parseDefinition(definitionJson);
        // The first countdown is the preparation time, so wave 0 counts as the preparing phase.
        this.cooldown = definition.getTiming().getPreparationTicks();
        RaidEventDefinition.BossBar bar = definition.getBossBar();
        this.boss = new RaidBossBar(bar);
        // The title is built by a function of the language, so bossTitle can give script rules a
        // per-language display name.
        this.boss.setName(this::bossTitle);
        this.boss.setVisible(false);
    }

    WorldServer world() {
        return manager.world();
    }

    boolean isOngoing() {
        return !retired && outcome == Outcome.CONTINUE;
    }

    boolean isPreparing() {
        // Preparing means before the first spawn, or between waves while another wave is still
        // due. A closed final wave waiting on the victory delay is not preparing.
        return isOngoing() && (wave == 0 || (!waveOpen && hasMoreWaves()));
    }

    Collection<UUID> memberIds() {
        return Collections.unmodifiableSet(members.keySet());
    }

    RaidEventContext context() {
        // Builds a fresh snapshot of the current state for callbacks. The village flag is
        // recomputed on every call.
        return new RaidEventContext(world(), id, definition.getId(), triggerType, center, biome, triggerPlayer,
                omenLevel, wave, activeTicks, members.size(), RaidVillages.isVillage(world(), center), heroes);
    }

    /**
     * Finds the first wave's spawn point in advance, only for the built-in raid; custom raids
     * always succeed. The search asks for a point needing progressively less time, about as many
     * seconds as the countdown holds. For example, 300 ticks gives 15 seconds, so it tries 15, 12,
     * 9, 6 and 3, and then falls back to a 32-wide search with no requirement. A false result
     * means no spawn point exists.
     */
    boolean prepareFirstWave() {
        if (!builtIn) {
            return true;
        }
        int seconds = cooldown / 20;
        for (int required = seconds; required > 0 && spawnPosition == null; required -= 3) {
            spawnPosition = RaidWaveSpawner.findPosition(this, 20, required);
        }
        if (spawnPosition == null) {
            spawnPosition = RaidWaveSpawner.findPosition(this, 32, 0);
        }
        return spawnPosition != null;
    }

    void start() {
        // The START callback may end the raid, so entrants are only notified while it is still
        // ongoing.
        lifecycle(RaidEventCallbacks.Lifecycle.START);
        if (isOngoing()) {
            notifyEntrants();
        }
    }

    boolean contains(BlockPos position) {
        RaidScriptRules rules = definition.getScriptRules();
        // Without script rules the area is a sphere, checked by squared distance. With a radius of
        // 48, a position counts when its squared distance is below 2304.
        return rules == null ? center.func_177951_i(position) < definition.getRadius() * definition.getRadius()
                : rules.contains(center, position, definition.getRadius());
    }

    boolean associated(EntityPlayerMP player) {
        // A player belongs to the raid when in the same world and either inside the area or the
        // one who triggered it, wherever they stand.
        return player.field_70170_p == world()
                && (contains(player.func_180425_c()) || player.func_110124_au().equals(triggerPlayer));
    }

    /**
     * Displayed wave numbers in the order they are played. Script rules supply their own list.
     * Otherwise the list is 1..n, where n is the normal wave count plus the bonus waves once the
     * omen reaches the bonus level. For example, 3 waves and 1 bonus wave at bonus level 2 with
     * omen 2 give [1, 2, 3, 4].
     */
    List<Integer> waveNumbers() {
        RaidScriptRules rules = definition.getScriptRules();
        if (rules != null) {
            return rules.numbers(definition, difficulty, omenLevel);
        }
        int total = definition.getWaves(difficulty).size();
        if (definition.getBonusOmenLevel() > 0 && omenLevel >= definition.getBonusOmenLevel()) {
            total += definition.getBonusWaves(difficulty).size();
        }
        List<Integer> values = new ArrayList<>();
        for (int i = 1; i <= total; i++) {
            values.add(i);
        }
        return values;
    }

    int displayedWave() {
        // Maps the one-based wave index to its displayed number; index 0 shows as 0.
        return wave == 0 ? 0 : waveNumbers().get(wave - 1);
    }

    boolean inWave() {
        return waveOpen;
    }

    long elapsed(int displayedWave) {
        // Zero asks for the raid's total active time; any other number asks for the open time
        // recorded for that displayed wave.
        return displayedWave == 0 ? activeTicks : waveTimes.getOrDefault(displayedWave, 0L);
    }

    private List<EntityPlayerMP> rangePlayers() {
        return world().func_175661_b(EntityPlayerMP.class, player -> player.func_70089_S()
                && !player.func_175149_v() && contains(player.func_180425_c()));
    }

    /**
     * Players who left the area are dropped first, so re-entering later fires "enter" again.
     * Set.add returning true marks a player seen for the first time since then.
     */
    private void notifyEntrants() {
        List<EntityPlayerMP> current = rangePlayers();
        Set<UUID> live = new HashSet<>();
        for (EntityPlayerMP player : current) {
            live.add(player.func_110124_au());
        }
        enteredPlayers.retainAll(live);
        for (EntityPlayerMP player : current) {
            if (enteredPlayers.add(player.func_110124_au())) {
                manager.func_76185_a();
                RaidScriptEvents.post(player, context(), "enter", displayedWave(), "");
            }
        }
    }

    private void scriptEvent(String event) {
        // Outcome as text for script listeners. An ongoing raid reports "over", which covers
        // wave_start and wave_end events.
        String result = outcome == Outcome.VICTORY ? "victory" : outcome == Outcome.DEFEAT ? "defeat" : "over";
        for (EntityPlayerMP player : rangePlayers()) {
            RaidScriptEvents.post(player, context(), event, displayedWave(), result);
        }
    }

    /**
     * Moves the centre onto the followed player when script rules ask for it. If the tracked
     * player is missing, not an EntityPlayerMP, or fails the func_70089_S or func_175149_v checks,
     * the nearest player in range takes over. If none is found, centerPlayer becomes null, which
     * makes tick treat the raid as not loaded.
     */
    private void followCenter() {
        RaidScriptRules rules = definition.getScriptRules();
        if (rules == null || !rules.followsPlayer()) {
            return;
        }
        Entity source = centerPlayer == null ? null : world().func_175733_a(centerPlayer);
        if (!(source instanceof EntityPlayerMP) || !source.func_70089_S()
                || ((EntityPlayerMP) source).func_175149_v()) {
            List<EntityPlayerMP> candidates = rangePlayers();
            candidates.sort(Comparator.comparingDouble(player -> player.func_174831_c(center)));
            source = candidates.isEmpty() ? null : candidates.get(0);
            centerPlayer = source == null ? null : source.func_110124_au();
        }
        if (source != null && !center.equals(source.func_180425_c())) {
            center = source.func_180425_c().func_185334_h();
            // The cached spawn point was chosen for the old centre, so it is dropped.
            spawnPosition = null;
            manager.func_76185_a();
        }
    }

    /**
     * Returns false only when script rules name targets and none remain. True means the raid
     * continues, and it is always true without target rules and for the built-in raid. The search
     * box is half the geometry size across and the geometry height up and down, or the radius in
     * all directions. A size of 32 gives 16 blocks each way. Dead entities, players failing the
     * two mode checks, entities outside contains() and entities the manager owns do not count as
     * targets.
     */
    private boolean hasProtectedTargets() {
        RaidScriptRules rules = definition.getScriptRules();
        if (rules == null || !rules.hasTargets() || builtIn) {
            return true;
        }
        double horizontal = rules.hasGeometry() ? rules.size() / 2.0D : definition.getRadius();
        double vertical = rules.hasGeometry() ? rules.height() : horizontal;
        return !world().func_175647_a(EntityLivingBase.class,
                new AxisAlignedBB(center).func_72314_b(horizontal, vertical, horizontal),
                entity -> entity.func_70089_S()
                        && (!(entity instanceof EntityPlayer) || (!((EntityPlayer) entity).func_175149_v()
                                && !((EntityPlayer) entity).func_184812_l_()))
                        && contains(entity.func_180425_c()) && rules.isTarget(entity)
                        && !manager.owns(entity.func_110124_au())).isEmpty();
    }

    private RaidScriptRules.WaveRule currentRule() {
        // No rule applies before the first wave or without script rules.
        return definition.getScriptRules() == null || wave == 0 ? null
                : definition.getScriptRules().rule(displayedWave());
    }

    private int waveDelay() {
        RaidScriptRules.WaveRule rule = currentRule();
        // A rule's delay replaces the definition's wave delay only when it is zero or more, so a
        // negative delay means no override.
        return rule != null && rule.delay >= 0 ? rule.delay : definition.getTiming().getWaveDelayTicks();
    }

    /**
     * Ends the open wave and starts the next countdown. With keepMembers false, which is the
     * natural end, a wave rule can ask for a repeat. cycles 0 repeats forever. cycles 3 repeats
     * after iterations 1 and 2 but not after 3.
     */
    private void closeWave(boolean keepMembers) {
        if (!waveOpen) {
            return;
        }
        waveOpen = false;
        RaidScriptRules.WaveRule rule = currentRule();
        repeatPending = !keepMembers && rule != null && (rule.cycles == 0 || waveIteration < rule.cycles);
        cooldown = waveDelay();
        spawnPosition = null;
        manager.func_76185_a();
        lifecycle(RaidEventCallbacks.Lifecycle.WAVE_END);
        scriptEvent("wave_end");
        updateBoss();
    }

    /**
     * Forces the open wave to end. "add" keeps members in the raid, "delete" also destroys their
     * entities, and any other mode releases them alive. closeWave gets true, so a forced end never
     * schedules a repeat.
     */
    void endWave(String mode) {
        if (!isOngoing() || wave == 0 || !waveOpen) {
            return;
        }
        if (!"add".equals(mode)) {
            releaseMembers("delete".equals(mode));
        }
        closeWave(true);
    }

    /**
     * Unloaded members being discarded are handed to manager.discard, while loaded ones are
     * removed from the world. remove runs with subtractHealth true either way, so released members
     * do not count as progress on the boss bar.
     */
    void releaseMembers(boolean discard) {
        for (UUID memberId : new ArrayList<>(members.keySet())) {
            Entity entity = world().func_175733_a(memberId);
            if (discard && entity == null) {
                manager.discard(memberId);
            }
            remove(memberId, true);
            if (discard && entity != null) {
                entity.func_70106_y();
                world().func_72900_e(entity);
            }
        }
    }

    /**
     * Decides whether a new trigger may join this raid. It needs a higher omen than the current
     * one and must pass the definition's canTrigger with a context built for the incoming player
     * and omen. If the callback throws, the raid is stopped.
     */
    boolean accepts(UUID playerId, int omen) {
        if (!isOngoing() || omen <= omenLevel) {
            return false;
        }
        try {
            return definition.canTrigger(new RaidEventContext(world(), id, definition.getId(), triggerType, center,
                    biome, playerId, omen, wave, activeTicks, members.size(),
                    RaidVillages.isVillage(world(), center), heroes));
        } catch (RuntimeException exception) {
            fail(exception);
            return false;
        }
    }

    private void lifecycle(RaidEventCallbacks.Lifecycle phase) {
        definition.getCallbacks().onLifecycle(context(), phase);
    }

    /**
     * Runs once per server tick. The order is: the enabled check, following the player, the load
     * check, member refresh, the restore callback, and celebration once finished. While ongoing it
     * then runs the target and village checks, the timeout, the TICK callback, the outcome
     * callback, wave closing and spawning, and the victory delay. Each callback can end the raid,
     * so isOngoing is checked again after each.
     */
    void tick() {
        if (retired) {
            return;
        }
        // Turning raids off stops an ongoing raid and retires a finished one at once, skipping the
        // rest of its celebration.
        if (!FFDRaidManager.enabled(world())) {
            if (isOngoing()) {
                finish(Outcome.STOPPED);
            } else {
                retire();
            }
            return;
        }
        if (isOngoing()) {
            followCenter();
        }
        RaidScriptRules followRules = definition.getScriptRules();
        boolean following = isOngoing() && followRules != null && followRules.followsPlayer();
        // A raid that follows a player pauses while it has no player, and any raid pauses while
        // its centre is not ticking. Only the boss bar visibility is updated before returning.
        boolean loaded = (!following || centerPlayer != null)
                && FFDRaidManager.isTicking(world(), center);
        boss.setVisible(loaded && definition.getBossBar().isEnabled());
        if (!loaded) {
            return;
        }
        refreshMembers();
        if (restorePending) {
            restorePending = false;
            lifecycle(RaidEventCallbacks.Lifecycle.RESTORE);
            if (retired) {
                return;
            }
            updateBoss();
        }
        // A finished raid keeps calling deliverRewards each tick. The attempt flags make that a
        // single pass, and it retires once the celebration ticks reach the configured count.
        if (!isOngoing()) {
            deliverRewards();
            celebrationTicks++;
            if (celebrationTicks >= definition.getTiming().getCelebrationTicks()) {
                retire();
            } else if (celebrationTicks % 20 == 0) {
                updateBoss();
            }
            manager.func_76185_a();
            return;
        }
        notifyEntrants();
        if (!hasProtectedTargets()) {
            finish(Outcome.DEFEAT);
            return;
        }
        // A village-bound raid first tries to move to a nearby village. If that fails, it stops
        // when no wave has spawned yet and counts as a defeat otherwise.
        if (definition.getTrigger().requiresVillage() && !RaidVillages.isVillage(world(), center)) {
            relocate();
            if (!RaidVillages.isVillage(world(), center)) {
                finish(wave == 0 ? Outcome.STOPPED : Outcome.DEFEAT);
                return;
            }
        }
        activeTicks++;
        RaidScriptRules rules = definition.getScriptRules();
        // A rule with cycles 0 repeats forever, so such raids are exempt from the timeout.
        boolean unlimited = rules != null && rules.waves().values().stream().anyMatch(rule -> rule.cycles == 0);
        if (activeTicks >= definition.getTiming().getTimeoutTicks() && !unlimited) {
            finish(Outcome.STOPPED);
            return;
        }
        if (waveOpen) {
            waveTimes.put(displayedWave(), waveTimes.getOrDefault(displayedWave(), 0L) + 1L);
        }
        lifecycle(RaidEventCallbacks.Lifecycle.TICK);
        if (!isOngoing()) {
            return;
        }
        // Fails with a NullPointerException if the callback returns null; a non-CONTINUE answer
        // ends the raid with that outcome.
        Outcome requested = Objects.requireNonNull(definition.getCallbacks().getOutcome(context()), "callback outcome");
        if (!isOngoing()) {
            return;
        }
        if (requested != Outcome.CONTINUE) {
            finish(requested);
            return;
        }
        // A wave closes on the first tick with no members left, including a wave that spawned
        // nobody and had no earlier members.
        if (waveOpen && members.isEmpty()) {
            closeWave(false);
            return;
        }
        if (!waveOpen) {
            if (hasMoreWaves()) {
                if (cooldown > 0) {
                    // The cached point is dropped if its chunk stops ticking or, for the built-in
                    // raid, no longer passes the village position check. A new search runs only on
                    // ticks where the cooldown is a multiple of 5.
                    if (spawnPosition != null && (!FFDRaidManager.isTicking(world(), spawnPosition)
                            || (builtIn && !RaidWaveSpawner.validVillagePosition(this, spawnPosition)))) {
                        spawnPosition = null;
                    }
                    if (spawnPosition == null && cooldown % 5 == 0) {
                        spawnPosition = RaidWaveSpawner.findPosition(this, 8);
                    }
                    cooldown--;
                    updateBossProgress();
                }
                // When the countdown reaches zero, up to six more searches run. If no point is
                // found the raid stops; a failed spawn may reset cooldown to 20 and retry later.
                if (cooldown == 0) {
                    BlockPos position = spawnPosition;
                    for (int attempt = 0; position == null && attempt < 6; attempt++) {
                        position = RaidWaveSpawner.findPosition(this, 20);
                    }
                    if (position == null) {
                        finish(Outcome.STOPPED);
                    } else {
                        spawn(position);
                    }
                }
            } else if (wave > 0 && members.isEmpty()) {
                if (victoryTicks >= definition.getTiming().getVictoryDelayTicks()) {
                    finish(Outcome.VICTORY);
                    return;
                }
                victoryTicks++;
            }
        }
        // Boss bar membership is refreshed once per second.
        if (activeTicks % 20L == 0L) {
            updateBoss();
        }
        manager.func_76185_a();
    }

    int cooldown() {
        return cooldown;
    }

    /**
     * The next spawn is due while a repeat is pending or while wave indices remain.
     */
    private boolean hasMoreWaves() {
        return repeatPending || wave < waveNumbers().size();
    }

    /**
     * Spawns the next wave at a position and opens it. Participants come from default or
     * configured waves unless script rules replace waves. A bonus wave is found by its offset past
     * the normal waves: with 3 normal waves, displayed 5 uses bonus index 1. A wave rule may then
     * redraw them within the remaining room under the 1024-member cap.
     */
    private void spawn(BlockPos position) {
        int local = definition.getWaves(difficulty).size();
        int nextWave = repeatPending ? wave : wave + 1;
        int displayed = waveNumbers().get(nextWave - 1);
        RaidScriptRules rules = definition.getScriptRules();
        RaidScriptRules.WaveRule rule = rules == null ? null : rules.rule(displayed);
        List<RaidEventDefinition.Participant> participants = Collections.emptyList();
        // A displayed number past both the normal and bonus lists leaves the list empty.
        if (rules == null || !rules.replacesWaves()) {
            if (displayed <= local) {
                participants = defaultWaves
                        ? RaidDefaults.wave(difficulty, displayed, false, world().field_73012_v).getParticipants()
                        : definition.getWaves(difficulty).get(displayed - 1).getParticipants();
            } else if (displayed - local <= definition.getBonusWaves(difficulty).size()) {
                participants = defaultWaves
                        ? RaidDefaults.wave(difficulty, displayed, true, world().field_73012_v).getParticipants()
                        : definition.getBonusWaves(difficulty).get(displayed - local - 1).getParticipants();
            }
        }
        participants = rule == null ? participants
                : rule.draw(world().field_73012_v, participants, 1024 - members.size());
        // Each participant costs the entity count of one copy, passengers included, and its count
        // is trimmed to what the budget allows. With a budget of 10, 4 copies costing 3 each give
        // min(4, 10 / 3) = 3 copies and leave 1. Participants that fit no copy are dropped.
        int remainingBudget = 1024 - members.size();
        List<RaidEventDefinition.Participant> selected = new ArrayList<>();
        for (RaidEventDefinition.Participant participant : participants) {
            RaidEventDefinition.Participant onebyOne = new RaidEventDefinition.Participant(participant.getEntity(),
                    1, participant.isLeader(), participant.getNbt(), participant.getPassengers());
            int cost = new RaidEventDefinition.Wave(Collections.singletonList(onebyOne)).getEntityCount();
            int allowed = Math.min(participant.getCount(), remainingBudget / cost);
            if (allowed > 0) {
                selected.add(allowed == participant.getCount() ? participant : new RaidEventDefinition.Participant(
                        participant.getEntity(), allowed, participant.isLeader(), participant.getNbt(),
                        participant.getPassengers()));
                remainingBudget -= allowed * cost;
            }
        }
        participants = selected;
        List<RaidWaveSpawner.Spawned> spawned = Collections.emptyList();
        if (!participants.isEmpty()) {
            RaidEventDefinition.Wave wave = new RaidEventDefinition.Wave(participants);
            // An obstructed or rejected spawn is retried at up to five fresh positions. After
            // that, the method gives up for now: it sets a 20-tick cooldown, clears the spawn
            // point and logs on the first retry and on every tenth, then returns without advancing
            // the wave.
            for (int attempt = 0;; attempt++) {
                try {
                    spawned = RaidWaveSpawner.spawn(this, wave, position);
                    break;
                } catch (RaidWaveSpawner.ObstructedSpawn | RaidWaveSpawner.RejectedSpawn exception) {
                    BlockPos replacement = attempt < 5 ? RaidWaveSpawner.findPosition(this, 20) : null;
                    if (replacement == null) {
                        cooldown = 20;
                        spawnPosition = null;
                        spawnRetries++;
                        if (spawnRetries == 1 || spawnRetries % 10 == 0) {
                            FFDRaidManager.LOGGER.warn("Retrying raid wave {} / {} / {}: {}", definition.getId(), id,
                                    displayed, exception.getMessage());
                        }
                        manager.func_76185_a();
                        return;
                    }
                    position = replacement;
                }
            }
        }
        spawnRetries = 0;
        // A repeat counts up the iteration; advancing to a new wave resets it to 1.
        waveIteration = repeatPending ? waveIteration + 1 : 1;
        repeatPending = false;
        wave = nextWave;
        // The health baseline restarts from members still alive from earlier waves, and register
        // then adds each new member.
        totalHealth = 0f;
        for (Member member : members.values()) {
            totalHealth += member.health;
        }
        waveOpen = true;
        spawnPosition = null;
        try {
            // All spawned entities are registered before any event is posted, so listeners see the
            // whole wave in the context. If any step throws, every spawned entity is unregistered
            // and removed from the world before the exception is rethrown.
            for (RaidWaveSpawner.Spawned entity : spawned) {
                register(entity.entity, entity.leader, false);
            }
            for (RaidWaveSpawner.Spawned entity : spawned) {
                announce(entity.entity);
            }
        } catch (RuntimeException exception) {
            for (RaidWaveSpawner.Spawned entity : spawned) {
                remove(entity.entity.func_110124_au(), true);
                entity.entity.func_70106_y();
                world().func_72900_e(entity.entity);
            }
            throw exception;
        }
        // A participant event listener may have ended the raid, in which case the horn and start
        // callbacks are skipped.
        if (!isOngoing()) {
            return;
        }
        RaidWaveSpawner.horn(this, position);
        lifecycle(RaidEventCallbacks.Lifecycle.WAVE_START);
        scriptEvent("wave_start");
        updateBoss();
    }

    /**
     * Adds an outside entity to the current wave. It refuses when the cap of 1024 is reached or
     * the manager already owns the UUID. The entity becomes leader only if asked and its wave has
     * no leader yet.
     */
    boolean add(EntityLiving entity, boolean desiredLeader) {
        if (members.size() >= 1024 || manager.owns(entity.func_110124_au())) {
            return false;
        }
        register(entity, desiredLeader && !hasLeader(wave), true);
        return true;
    }

    /**
     * Throws on a UUID the manager already owns. The spawn path passes callback false and
     * announces after the whole wave is registered.
     */
    private void register(EntityLiving entity, boolean allowLeadership, boolean callback) {
        if (manager.owns(entity.func_110124_au())) {
            throw new IllegalArgumentException("Duplicate raid participant " + entity.func_110124_au());
        }
        Member member = new Member(entity.func_110124_au(), wave,
                allowLeadership, entity.func_180425_c(), entity.func_110143_aJ());
        members.put(member.id, member);
        manager.index(this, member.id);
        totalHealth += member.health;
        bind(entity);
        if (callback) {
            announce(entity);
        }
    }

    /**
     * Refreshes the member's snapshot from the live entity and writes the AI compound into its
     * entity data. A leader is marked through FFDRaidCaptains, then the participant AI is
     * installed. Entities that are not members are ignored.
     */
    void bind(EntityLiving entity) {
        Member member = members.get(entity.func_110124_au());
        if (member == null) {
            return;
        }
        member.position = entity.func_180425_c().func_185334_h();
        member.health = entity.func_110143_aJ();
        member.missingTicks = 0;
        NBTTagCompound data = new NBTTagCompound();
        data.func_186854_a("Instance", id);
        data.func_74768_a("Wave", member.wave);
        data.func_74757_a("Leader", member.leader);
        entity.getEntityData().func_74782_a(AI, data);
        if (member.leader) {
            FFDRaidCaptains.setLeader(entity, true);
        }
        RaidParticipantAI.install(entity, this);
    }

    private void announce(EntityLiving entity) {
        Member member = members.get(entity.func_110124_au());
        if (member != null) {
            MinecraftForge.EVENT_BUS.post(new RaidParticipantEvent(entity, context(), member.leader));
        }
    }

    /**
     * Checks whether any member that joined in the given wave holds leadership.
     */
    boolean hasLeader(int waveNumber) {
        for (Member member : members.values()) {
            if (member.wave == waveNumber && member.leader) {
                return true;
            }
        }
        return false;
    }

    /**
     * Succession is allowed only for a non-leader member of an ongoing raid whose wave has lost
     * its leader, and only if FFDRaidCaptains accepts the entity.
     */
    boolean canSucceed(EntityLiving entity) {
        Member member = members.get(entity.func_110124_au());
        return isOngoing() && member != null && !member.leader && !hasLeader(member.wave)
                && FFDRaidCaptains.canLead(entity);
    }

    void succeed(EntityLiving entity) {
        if (!canSucceed(entity)) {
            return;
        }
        // An exception while promoting stops the raid rather than leaving it half-updated.
        try {
            Member member = members.get(entity.func_110124_au());
            member.leader = true;
            bind(entity);
            announce(entity);
            manager.func_76185_a();
        } catch (RuntimeException exception) {
            fail(exception);
        }
    }

    /**
     * Death is only recorded here. refreshMembers removes the member and credits the killer when
     * the entity can no longer be resolved.
     */
    void recordDeath(UUID memberId, @Nullable UUID killer) {
        Member member = members.get(memberId);
        if (member != null) {
            member.deathObserved = true;
            member.killer = killer;
            manager.func_76185_a();
        }
    }

    /**
     * Reconciles every member with the world. The loop runs over a copy because members are
     * removed as it goes.
     */
    private void refreshMembers() {
        for (Member member : new ArrayList<>(members.values())) {
            Entity entity = world().func_175733_a(member.id);
            if (entity instanceof EntityLiving) {
                EntityLiving raider = (EntityLiving) entity;
                // A loaded entity that fails func_70089_S counts as killed: its killer becomes a
                // hero, and it is removed without lowering the health baseline, so the bar drops.
                if (!raider.func_70089_S()) {
                    if (member.killer != null) {
                        heroes.add(member.killer);
                    }
                    remove(member.id, false);
                    continue;
                }
                // The entity is still alive, so an earlier death report is cleared.
                member.deathObserved = false;
                member.killer = null;
                // A missing Instance entry means the entity lost its raid data, for example on
                // reload, and bind restores it.
                if (!raider.getEntityData().func_74775_l(AI).func_186855_b("Instance")) {
                    bind(raider);
                }
                member.position = raider.func_180425_c().func_185334_h();
                member.health = raider.func_110143_aJ();
                member.missingTicks = 0;
                // Members farther than the radius plus 16 are released. With radius 48, a squared
                // distance of 4096 or more releases the member. A member in another dimension is
                // released whatever the rules.
                double range = definition.getRadius() + 16.0D;
                RaidScriptRules scriptRules = definition.getScriptRules();
                // Scripted geometry or player-following raids never drop members for distance
                boolean wide = raider.field_71093_bK != world().field_73011_w.getDimension()
                        || !(scriptRules != null && (scriptRules.hasGeometry() || scriptRules.followsPlayer()))
                                && member.position.func_177951_i(center) >= range * range;
                if (wide) {
                    remove(member.id, true);
                } else if (builtIn && activeTicks % 20L == 0L && raider.field_70173_aa > 600
                        && raider.func_70654_ax() > 2400
                        && !RaidVillages.isVillage(world(), member.position)
                        && ++member.outsideChecks >= 30) {
                    remove(member.id, true);
                }
            } else if (member.deathObserved) {
                if (member.killer != null) {
                    heroes.add(member.killer);
                }
                remove(member.id, false);
            } else if (FFDRaidManager.isTicking(world(), member.position)) {
                if (++member.missingTicks >= 100) {
                    FFDRaidManager.LOGGER.warn("Removing unresolved raid participant {} / {} after loaded-chunk grace period",
                            id, member.id);
                    remove(member.id, true);
                }
            } else {
                member.missingTicks = 0;
            }
        }
    }

    /**
     * subtractHealth true lowers the baseline, so a released member does not count as progress;
     * false keeps it, so a death shows as lost health. With a baseline of 100 and a member of 20
     * health leaving, a death gives 80/100 = 0.8 while a release gives 80/80 = 1.0. If the entity
     * is loaded, its AI tag and participant AI are removed as well.
     */
    private void remove(UUID memberId, boolean subtractHealth) {
        Member removed = members.remove(memberId);
        if (removed == null) {
            return;
        }
        if (subtractHealth) {
            totalHealth = Math.max(0f, totalHealth - removed.health);
        }
        manager.unindex(memberId);
        Entity entity = world().func_175733_a(memberId);
        if (entity instanceof EntityLiving) {
            EntityLiving living = (EntityLiving) entity;
            living.getEntityData().func_82580_o(AI);
            RaidParticipantAI.remove(living);
        }
    }

    /**
     * Moves the centre to the nearest occupied village spot within the search given to
     * RaidVillages.occupied. Each candidate is snapped to the middle of its 16-block cell, so (37,
     * 70, -5) becomes (40, 72, -8). A snapped point is used only if its position is loaded and
     * still counts as a village.
     */
    private void relocate() {
        BlockPos replacement = null;
        double distance = Double.MAX_VALUE;
        for (BlockPos candidate : RaidVillages.occupied(world(), center, 2)) {
            BlockPos sample = new BlockPos((candidate.func_177958_n() >> 4) * 16 + 8,
                    (candidate.func_177956_o() >> 4) * 16 + 8, (candidate.func_177952_p() >> 4) * 16 + 8);
            double sampleDistance = sample.func_177951_i(center);
            if (sampleDistance < distance && world().func_175667_e(sample)
                    && RaidVillages.isVillage(world(), sample)) {
                replacement = sample;
                distance = sampleDistance;
            }
        }
        if (replacement != null) {
            center = replacement;
            biome = Objects.requireNonNull(world().func_180494_b(center).getRegistryName());
            spawnPosition = null;
            manager.func_76185_a();
        }
    }

    /**
     * Ends an ongoing raid once, and CONTINUE is ignored. The FINISH callback fires at most once.
     * STOPPED retires at once with no rewards; victory and defeat deliver rewards and stay in the
     * celebration phase driven by tick.
     */
    void finish(Outcome result) {
        if (!isOngoing() || result == Outcome.CONTINUE) {
            return;
        }
        outcome = result;
        manager.func_76185_a();
        scriptEvent("result");
        if (!finishFired) {
            finishFired = true;
            lifecycle(RaidEventCallbacks.Lifecycle.FINISH);
        }
        if (result == Outcome.STOPPED) {
            retire();
        } else {
            deliverRewards();
            updateBoss();
        }
    }

    /**
     * Data rewards are tried once; the flag is set after the pass, even if some recipients were
     * absent. The callback flag is set before onReward runs, so an exception from it is never
     * followed by a second call.
     */
    private void deliverRewards() {
        if (outcome != Outcome.VICTORY && outcome != Outcome.DEFEAT) {
            return;
        }
        if (!dataRewardsAttempted) {
            deliverDataRewards();
            dataRewardsAttempted = true;
            manager.func_76185_a();
        }
        if (!rewardCallbackAttempted) {
            rewardCallbackAttempted = true;
            manager.func_76185_a();
            definition.getCallbacks().onReward(context(), outcome);
        }
    }

    /**
     * Recipients are the heroes or the trigger player, depending on each reward. Only recipients
     * loaded in this world and passing the alive and mode checks at that moment receive anything.
     * Each reward index and player pair is tried once.
     */
    private void deliverDataRewards() {
        List<RaidEventDefinition.Reward> rewards = outcome == Outcome.VICTORY
                ? definition.getVictoryRewards() : definition.getDefeatRewards();
        for (int rewardIndex = 0; rewardIndex < rewards.size(); rewardIndex++) {
            RaidEventDefinition.Reward reward = rewards.get(rewardIndex);
            Collection<UUID> recipients = reward.getRecipient() == RaidEventDefinition.Reward.Recipient.HEROES
                    ? new ArrayList<>(heroes)
                    : (triggerPlayer == null ? Collections.emptyList() : Collections.singletonList(triggerPlayer));
            for (UUID playerId : recipients) {
                Entity player = world().func_175733_a(playerId);
                if (player instanceof EntityPlayerMP && player.func_70089_S()
                        && !((EntityPlayerMP) player).func_175149_v()) {
                    EntityPlayerMP target = (EntityPlayerMP) player;
                    String key = rewardIndex + ":" + playerId;
                    attemptReward(key, () -> give(target, reward));
                }
            }
        }
        // Built-in victories also give each present hero the hero effect for 48000 ticks, with
        // amplifier omen minus 1 and never below 0: omen 1 gives 0 and omen 3 gives 2. The
        // matching advancement is also triggered.
        if (builtIn && outcome == Outcome.VICTORY) {
            for (UUID heroId : new ArrayList<>(heroes)) {
                Entity player = world().func_175733_a(heroId);
                if (player instanceof EntityPlayerMP && player.func_70089_S()
                        && !((EntityPlayerMP) player).func_175149_v()) {
                    EntityPlayerMP target = (EntityPlayerMP) player;
                    attemptReward("hero:" + heroId, () -> {
                        target.func_70690_d(new PotionEffect(FFDRaidContent.HERO_OF_THE_VILLAGE, 48000,
                                Math.max(0, omenLevel - 1), false, false));
                        FFDAdvancements.HERO_OF_THE_VILLAGE.trigger(target);
                    });
                }
            }
        }
    }

    /**
     * The identity is recorded before running, so a reward that throws is logged and kept as
     * attempted instead of repeating on later ticks.
     */
    private void attemptReward(String identity, Runnable reward) {
        if (!rewardsAttempted.add(identity)) {
            return;
        }
        manager.func_76185_a();
        try {
            reward.run();
        } catch (RuntimeException exception) {
            FFDRaidManager.LOGGER.error("Raid reward failed; attempt retained for {} / {} / {}",
                    definition.getId(), id, identity, exception);
        }
    }

    /**
     * Applies one reward. Items are handed out in stacks no larger than the item's stack limit: an
     * amount of 100 with a limit of 16 gives six stacks of 16 and one of 4. A loot table is rolled
     * once per amount. Effects use the configured duration and amplifier, and experience adds the
     * amount. An unknown item, effect or loot table throws.
     */
    private void give(EntityPlayerMP player, RaidEventDefinition.Reward reward) {
        switch (reward.getType()) {
        case ITEM:
            Item item = Objects.requireNonNull(ForgeRegistries.ITEMS.getValue(reward.getId()), "reward item");
            int count;
            for (int remaining = reward.getAmount(); remaining > 0; remaining -= count) {
                ItemStack stack = new ItemStack(item, 1, reward.getMetadata());
                stack.func_77982_d(reward.getNbt());
                count = Math.min(remaining, stack.func_77976_d());
                if (count <= 0) {
                    throw new IllegalArgumentException("Invalid reward stack limit");
                }
                stack.func_190920_e(count);
                giveStack(player, stack);
            }
            break;
        case LOOT_TABLE:
            LootTable table = world().func_184146_ak().func_186521_a(reward.getId());
            // func_186521_a returns this shared instance for an unresolved table, so finding it
            // means the table is missing.
            if (table == LootTable.field_186464_a) {
                throw new IllegalArgumentException("Missing or invalid reward loot table " + reward.getId());
            }
            LootContext context = new LootContext.Builder(world())
                    .func_186469_a(player.func_184817_da()).func_186472_a(player)
                    .func_186470_a(player).func_186471_a();
            for (int roll = 0; roll < reward.getAmount(); roll++) {
                for (ItemStack stack : table.func_186462_a(world().field_73012_v, context)) {
                    giveStack(player, stack);
                }
            }
            break;
        case EFFECT:
            Potion potion = Objects.requireNonNull(ForgeRegistries.POTIONS.getValue(reward.getId()),
                    "reward effect");
            player.func_70690_d(new PotionEffect(potion, reward.getDuration(), reward.getAmplifier()));
            break;
        case EXPERIENCE:
            player.func_71023_q(reward.getAmount());
            break;
        default:
            throw new IllegalArgumentException("Unsupported raid reward " + reward.getType());
        }
        player.field_71069_bz.func_75142_b();
    }

    /**
     * Inserts a copy of the stack in pieces no larger than its stack limit. Whatever the inventory
     * does not accept is dropped near the player: a 100-count stack with a limit of 64 is offered
     * as 64 and then 36.
     */
    private static void giveStack(EntityPlayerMP player, ItemStack stack) {
        ItemStack remaining = stack.func_77946_l();
        while (!remaining.func_190926_b()) {
            int count = Math.min(remaining.func_190916_E(), remaining.func_77976_d());
            if (count <= 0) {
                throw new IllegalArgumentException("Invalid loot stack limit");
            }
            ItemStack part = remaining.func_77979_a(count);
            player.field_71071_by.func_70441_a(part);
            if (!part.func_190926_b()) {
                player.func_71019_a(part, false);
            }
        }
    }

    /**
     * The boss bar is shown to live players for whom the manager's nearby lookup returns this
     * raid. Players no longer in that set are removed first, then the current set is added.
     */
    private void updateBoss() {
        Set<EntityPlayerMP> nearby = new HashSet<>();
        if (definition.getBossBar().isEnabled()) {
            for (EntityPlayerMP player : world().func_175661_b(EntityPlayerMP.class,
                    EntityPlayerMP::func_70089_S)) {
                if (manager.nearby(player.func_180425_c(), null, true) == this) {
                    nearby.add(player);
                }
            }
        }
        for (EntityPlayerMP player : new ArrayList<>(boss.getPlayers())) {
            if (!nearby.contains(player)) {
                boss.removePlayer(player);
            }
        }
        for (EntityPlayerMP player : nearby) {
            boss.addPlayer(player);
        }
        updateBossProgress();
    }

    /**
     * A victory empties the bar, while a defeat shows the health left. While preparing, the bar
     * fills as the countdown runs out: a 100-tick delay with 25 left gives 0.75, and a zero-length
     * delay shows full. Otherwise it shows the members' health against the baseline.
     */
    private void updateBossProgress() {
        float percent;
        if (outcome == Outcome.VICTORY || outcome == Outcome.DEFEAT) {
            percent = outcome == Outcome.VICTORY ? 0f : healthProgress();
        } else if (isPreparing()) {
            int total = wave == 0 ? definition.getTiming().getPreparationTicks() : waveDelay();
            percent = total == 0 ? 1f : 1f - (float) cooldown / total;
        } else {
            percent = healthProgress();
        }
        boss.setName(this::bossTitle);
        boss.setPercent(MathHelper.func_76131_a(percent, 0f, 1f));
    }

    private ITextComponent bossTitle(String language) {
        if (outcome == Outcome.VICTORY || outcome == Outcome.DEFEAT) {
            return new TextComponentTranslation(outcome == Outcome.VICTORY
                    ? definition.getBossBar().getVictoryTitle() : definition.getBossBar().getDefeatTitle());
        }
        RaidScriptRules rules = definition.getScriptRules();
        ITextComponent title = rules == null
                ? new TextComponentTranslation(definition.getBossBar().getTitle())
                : rules.displayName(language, definition.getBossBar().getTitle());
        // The count of remaining raiders is added only during a wave, and only when one or two
        // remain.
        if (!isPreparing() && !members.isEmpty() && members.size() <= 2) {
            title.func_150257_a(new TextComponentString(" - ")).func_150257_a(
                    new TextComponentTranslation("event.minecraft.raid.raiders_remaining", members.size()));
        }
        return title;
    }

    private float healthProgress() {
        float current = 0f;
        for (Member member : members.values()) {
            current += member.health;
        }
        // A baseline of zero shows an empty bar, which also avoids dividing by zero.
        return totalHealth <= 0f ? 0f : MathHelper.func_76131_a(current / totalHealth, 0f, 1f);
    }

    void hide() {
        boss.setVisible(false);
        for (EntityPlayerMP player : new ArrayList<>(boss.getPlayers())) {
            boss.removePlayer(player);
        }
    }

    /**
     * Marks the raid as finished for good and takes down the boss bar; tick returns at once from
     * then on.
     */
    private void retire() {
        retired = true;
        hide();
        manager.func_76185_a();
    }

    /**
     * Unregisters every member and strips their raid data without touching the entities or the
     * health baseline.
     */
    void cleanup() {
        for (UUID memberId : new ArrayList<>(members.keySet())) {
            remove(memberId, false);
        }
        manager.func_76185_a();
    }

    /**
     * Stops the raid after a callback failure. finishFired is set first, so the FINISH lifecycle
     * never runs for a raid that failed.
     */
    void fail(RuntimeException exception) {
        FFDRaidManager.LOGGER.error("Stopped faulting raid {} / {}", definition.getId(), id, exception);
        outcome = Outcome.STOPPED;
        finishFired = true;
        retire();
    }

    /**
     * Writes all state the raid needs to continue, including the definition text from its start.
     * The boss bar and restorePending are not saved. Loaded members get a fresh snapshot of
     * position and health before they are written.
     */
    NBTTagCompound write() {
        NBTTagCompound data = new NBTTagCompound();
        data.func_186854_a("Id", id);
        data.func_74778_a("Definition", definitionJson);
        data.func_74778_a("Trigger", triggerType.toString());
        if (triggerPlayer != null) {
            data.func_186854_a("Player", triggerPlayer);
        }
        data.func_74772_a("Center", center.func_177986_g());
        data.func_74778_a("Biome", biome.toString());
        data.func_74778_a("Difficulty", difficulty.name());
        data.func_74757_a("DefaultWaves", defaultWaves);
        data.func_74768_a("Omen", omenLevel);
        data.func_74768_a("Wave", wave);
        data.func_74768_a("WaveIteration", waveIteration);
        data.func_74757_a("RepeatPending", repeatPending);
        if (centerPlayer != null) {
            data.func_186854_a("CenterPlayer", centerPlayer);
        }
        NBTTagList times = new NBTTagList();
        for (Map.Entry<Integer, Long> entry : waveTimes.entrySet()) {
            NBTTagCompound time = new NBTTagCompound();
            time.func_74768_a("Wave", entry.getKey());
            time.func_74772_a("Ticks", entry.getValue());
            times.func_74742_a(time);
        }
        data.func_74782_a("WaveTimes", times);
        NBTTagList entered = new NBTTagList();
        for (UUID player : enteredPlayers) {
            entered.func_74742_a(new NBTTagString(player.toString()));
        }
        data.func_74782_a("EnteredPlayers", entered);
        data.func_74778_a("Outcome", outcome.name());
        data.func_74772_a("ActiveTicks", activeTicks);
        data.func_74768_a("Cooldown", cooldown);
        data.func_74768_a("VictoryTicks", victoryTicks);
        data.func_74768_a("CelebrationTicks", celebrationTicks);
        data.func_74776_a("TotalHealth", totalHealth);
        data.func_74757_a("WaveOpen", waveOpen);
        data.func_74757_a("FinishFired", finishFired);
        data.func_74757_a("DataRewardsAttempted", dataRewardsAttempted);
        data.func_74757_a("RewardCallbackAttempted", rewardCallbackAttempted);
        NBTTagList saved = new NBTTagList();
        for (Member member : members.values()) {
            Entity entity = world().func_175733_a(member.id);
            if (entity instanceof EntityLiving) {
                member.position = entity.func_180425_c().func_185334_h();
                member.health = ((EntityLiving) entity).func_110143_aJ();
            }
            saved.func_74742_a(member.write());
        }
        data.func_74782_a("Members", saved);
        NBTTagList heroTags = new NBTTagList();
        for (UUID hero : heroes) {
            heroTags.func_74742_a(new NBTTagString(hero.toString()));
        }
        data.func_74782_a("Heroes", heroTags);
        NBTTagList claims = new NBTTagList();
        for (String key : rewardsAttempted) {
            claims.func_74742_a(new NBTTagString(key));
        }
        data.func_74782_a("RewardsAttempted", claims);
        return data;
    }

    /**
     * Rebuilds a saved raid and rejects damaged data with IllegalArgumentException. The saved
     * definition is reused, but callbacks come from the definition now registered under the same
     * id, which must exist. A saved difficulty with no waves is rejected. Omen must lie in 0..255,
     * or 1..5 for the built-in raid. Default waves are allowed only for the built-in raid.
     */
    static RaidInstance read(FFDRaidManager manager, NBTTagCompound data) {
        if (!data.func_186855_b("Id")) {
            throw new IllegalArgumentException("Missing saved raid UUID");
        }
        RaidEventDefinition saved = RaidEventConfiguration.parseDefinition(data.func_74779_i("Definition"));
        RaidEventDefinition current = RaidEventRegistry.get(saved.getId());
        if (current == null) {
            throw new IllegalArgumentException("Missing saved raid definition " + saved.getId());
        }
        RaidEventDefinition definition = saved.toBuilder().callbacks(current.getCallbacks()).build();
        EnumDifficulty difficulty = EnumDifficulty.valueOf(data.func_74779_i("Difficulty"));
        if (definition.getWaves(difficulty).isEmpty()) {
            throw new IllegalArgumentException("Missing saved raid difficulty");
        }
        boolean defaultWaves = data.func_74767_n("DefaultWaves");
        if (defaultWaves && !RaidDefaults.ID.equals(saved.getId())) {
            throw new IllegalArgumentException("Invalid built-in raid wave snapshot");
        }
        int omen = data.func_74762_e("Omen");
        boolean builtIn = RaidDefaults.ID.equals(saved.getId());
        if (omen < 0 || omen > 255 || (builtIn && (omen < 1 || omen > 5))) {
            throw new IllegalArgumentException("Invalid saved omen");
        }
        RaidInstance instance = new RaidInstance(manager, data.func_186857_a("Id"), definition,
                RaidEventDefinition.identifier(data.func_74779_i("Trigger")),
                BlockPos.func_177969_a(data.func_74763_f("Center")),
                data.func_186855_b("Player") ? data.func_186857_a("Player") : null, omen, difficulty, defaultWaves,
                RaidEventDefinition.identifier(data.func_74779_i("Biome")));
        instance.wave = data.func_74762_e("Wave");
        // When the iteration tag is absent, the raid is treated as being on its first iteration.
        instance.waveIteration = data.func_74764_b("WaveIteration") ? data.func_74762_e("WaveIteration") : 1;
        instance.repeatPending = data.func_74767_n("RepeatPending");
        instance.centerPlayer = data.func_186855_b("CenterPlayer") ? data.func_186857_a("CenterPlayer") : null;
        NBTTagList times = data.func_150295_c("WaveTimes", 10);
        for (int timeIndex = 0; timeIndex < times.func_74745_c(); timeIndex++) {
            NBTTagCompound time = times.func_150305_b(timeIndex);
            if (time.func_74762_e("Wave") <= 0 || time.func_74763_f("Ticks") < 0L) {
                throw new IllegalArgumentException("Invalid wave timer");
            }
            instance.waveTimes.put(time.func_74762_e("Wave"), time.func_74763_f("Ticks"));
        }
        NBTTagList entered = data.func_150295_c("EnteredPlayers", 8);
        for (int playerIndex = 0; playerIndex < entered.func_74745_c(); playerIndex++) {
            instance.enteredPlayers.add(UUID.fromString(entered.func_150307_f(playerIndex)));
        }
        instance.outcome = Outcome.valueOf(data.func_74779_i("Outcome"));
        instance.activeTicks = data.func_74763_f("ActiveTicks");
        instance.cooldown = data.func_74762_e("Cooldown");
        instance.victoryTicks = data.func_74762_e("VictoryTicks");
        instance.celebrationTicks = data.func_74762_e("CelebrationTicks");
        instance.totalHealth = data.func_74760_g("TotalHealth");
        instance.waveOpen = data.func_74767_n("WaveOpen");
        instance.finishFired = data.func_74767_n("FinishFired");
        instance.dataRewardsAttempted = data.func_74767_n("DataRewardsAttempted");
        instance.rewardCallbackAttempted = data.func_74767_n("RewardCallbackAttempted");
        int maximumWave = instance.waveNumbers().size();
        // STOPPED raids are rejected because finish retires them at once. A finished raid without
        // finishFired is also rejected, as is a wave past the current wave count.
        if (instance.wave < 0 || instance.wave > maximumWave || instance.waveIteration < 0 || instance.activeTicks < 0L
                || instance.cooldown < 0 || instance.victoryTicks < 0
                || instance.celebrationTicks < 0 || !Float.isFinite(instance.totalHealth)
                || instance.totalHealth < 0F || instance.outcome == Outcome.STOPPED
                || (instance.outcome != Outcome.CONTINUE && !instance.finishFired)) {
            throw new IllegalArgumentException("Invalid saved raid state");
        }
        NBTTagList savedMembers = data.func_150295_c("Members", 10);
        if (savedMembers.func_74745_c() > 1024) {
            throw new IllegalArgumentException("Too many saved raid participants");
        }
        // Each member must have joined in a wave from 1 up to the saved wave, with no duplicate
        // UUIDs; at most 1024 members are accepted.
        for (int index = 0; index < savedMembers.func_74745_c(); index++) {
            Member member = Member.read(savedMembers.func_150305_b(index));
            if (member.wave < 1 || member.wave > instance.wave
                    || instance.members.put(member.id, member) != null) {
                throw new IllegalArgumentException("Invalid saved raid participant");
            }
        }
        NBTTagList heroTags = data.func_150295_c("Heroes", 8);
        for (int index = 0; index < heroTags.func_74745_c(); index++) {
            instance.heroes.add(UUID.fromString(heroTags.func_150307_f(index)));
        }
        NBTTagList claims = data.func_150295_c("RewardsAttempted", 8);
        for (int index = 0; index < claims.func_74745_c(); index++) {
            instance.rewardsAttempted.add(claims.func_150307_f(index));
        }
        // The RESTORE lifecycle then fires on the first tick where the raid is loaded.
        instance.restorePending = true;
        return instance;
    }

    /**
     * Last known state of one tracked entity, kept so the raid can keep its health, leader and
     * position while the entity is unloaded.
     */
    private static final class Member {
        final UUID id;
        /**
         * Wave index the member joined in, used for leader lookups and checked against the raid's
         * wave on load.
         */
        final int wave;
        boolean leader;
        BlockPos position;
        float health;
        /**
         * Number of times the built-in outside-village check has failed for this member.
         */
        int outsideChecks;
        /**
         * Consecutive ticks the entity has been missing from a ticking chunk; 100 releases it.
         */
        int missingTicks;
        boolean deathObserved;
        /**
         * Killer reported by recordDeath. It becomes a hero once the death is confirmed.
         */
        UUID killer;

        Member(UUID id, int wave, boolean leader, BlockPos position, float health) {
            this.id = id;
            this.wave = wave;
            this.leader = leader;
            this.position = position.func_185334_h();
            this.health = health;
        }

        NBTTagCompound write() {
            NBTTagCompound data = new NBTTagCompound();
            data.func_186854_a("Id", id);
            data.func_74768_a("Wave", wave);
            data.func_74757_a("Leader", leader);
            data.func_74772_a("Position", position.func_177986_g());
            data.func_74776_a("Health", health);
            data.func_74768_a("OutsideChecks", outsideChecks);
            data.func_74768_a("MissingTicks", missingTicks);
            data.func_74757_a("DeathObserved", deathObserved);
            if (killer != null) {
                data.func_186854_a("Killer", killer);
            }
            return data;
        }

        static Member read(NBTTagCompound data) {
            if (!data.func_186855_b("Id")) {
                throw new IllegalArgumentException("Missing participant UUID");
            }
            Member member = new Member(data.func_186857_a("Id"), data.func_74762_e("Wave"),
                    data.func_74767_n("Leader"), BlockPos.func_177969_a(data.func_74763_f("Position")),
                    data.func_74760_g("Health"));
            member.outsideChecks = data.func_74762_e("OutsideChecks");
            member.missingTicks = data.func_74762_e("MissingTicks");
            member.deathObserved = data.func_74767_n("DeathObserved");
            member.killer = data.func_186855_b("Killer") ? data.func_186857_a("Killer") : null;
            if (!Float.isFinite(member.health) || member.health < 0F || member.outsideChecks < 0
                    || member.missingTicks < 0) {
                throw new IllegalArgumentException("Invalid saved participant counters");
            }
            // Negative counters are rejected above. The missing-entity grace period then starts
            // again after every load.
            member.missingTicks = 0;
            return member;
        }
    }
}
