/*
 * Gives raid scripts a player-scoped API: listing the player's matching raid instances, starting a
 * raid event, reading wave progress and ending waves or whole raids. Event ids are parsed into
 * resource locations, and an IllegalArgumentException from that lookup becomes a red chat message
 * through error, which throttles repeats per player and text. The state-changing calls start,
 * endWave and endRaid hand their work to RaidScriptEvents.defer instead of running it at once when
 * called while script events are dispatching.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

import xy177.farmersfuturedelight.api.raid.RaidEventCallbacks;
import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;
import xy177.farmersfuturedelight.api.raid.RaidEventRegistry;

public final class RaidScriptRuntime {
    /**
     * For each player, the world time at which each error text was last raised; weak keys let
     * entries go once a player object is no longer referenced elsewhere.
     */
    private static final Map<EntityPlayerMP, Map<String, Long>> ERRORS = new WeakHashMap<>();

    private RaidScriptRuntime() {
    }

    /**
     * Shows the message in red with an "[FFD]" prefix unless the same text reached this player
     * less than 100 ticks earlier. The stored time is updated on every call, even a suppressed
     * one, so a message repeated every 50 ticks is shown once and then stays silent until a gap of
     * at least 100 ticks.
     */
    public static void error(EntityPlayerMP player, String message) {
        Map<String, Long> messages = ERRORS.computeIfAbsent(player, ignored -> new HashMap<>());
        long now = player.func_71121_q().func_82737_E();
        Long previous = messages.put(message, now);
        if (previous == null || now - previous >= 100L) {
            TextComponentString text = new TextComponentString("[FFD] " + message);
            text.func_150256_b().func_150238_a(TextFormatting.RED);
            player.func_145747_a(text);
        }
    }

    /**
     * A null or empty id yields null, which the raid lookup takes as no event filter; callers
     * catch IllegalArgumentException raised on this path.
     */
    private static ResourceLocation identifier(@Nullable String eventId) {
        return eventId == null || eventId.isEmpty() ? null : RaidEventDefinition.identifier(eventId);
    }

    /**
     * Returns the event ids of the player's raids, filtered by event when one is given; a bad id
     * reports an error and yields an empty list.
     */
    public static List<String> events(EntityPlayerMP player, @Nullable String eventId) {
        List<String> result = new ArrayList<>();
        try {
            for (RaidInstance raid : FFDRaidManager.forPlayer(player, identifier(eventId))) {
                result.add(raid.definition.getId().toString());
            }
        } catch (IllegalArgumentException e) {
            error(player, e.getMessage());
        }
        return result;
    }

    /**
     * Same lookup as events but returns the instances; a bad id gives an empty list, so callers
     * treat it as "no raid".
     */
    private static List<RaidInstance> instances(EntityPlayerMP player, @Nullable String eventId) {
        try {
            return FFDRaidManager.forPlayer(player, identifier(eventId));
        } catch (IllegalArgumentException e) {
            error(player, e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Returns true at once when the start is deferred, before its outcome is known; otherwise true
     * only when the trigger produced a raid.
     */
    public static boolean start(EntityPlayerMP player, String eventId) {
        try {
            ResourceLocation event = RaidEventDefinition.identifier(eventId);
            RaidEventDefinition definition = RaidEventRegistry.get(event);
            if (definition == null) {
                error(player, "Unknown raid event " + eventId);
                return false;
            }
            if (RaidScriptEvents.isDispatching()) {
                // While script events are dispatching, the start is deferred.
                RaidScriptEvents.defer(player.func_71121_q(), () -> start(player, eventId));
                return true;
            }
            // The omen level is the trigger's minimum, raised to at least 1 for the default raid
            // event: a minimum of 0 gives 1 there, a minimum of 3 stays 3.
            int omen = Math.max(definition.getTrigger().getMinOmenLevel(), event.equals(RaidDefaults.ID) ? 1 : 0);
            return FFDRaidManager.trigger(player.func_71121_q(), event, definition.getTrigger().getType(),
                    player.func_180425_c(), player.func_110124_au(), omen) != null;
        } catch (IllegalArgumentException e) {
            error(player, e.getMessage());
            return false;
        }
    }

    public static boolean inRaid(EntityPlayerMP player, @Nullable String eventId) {
        return !instances(player, eventId).isEmpty();
    }

    public static int wave(EntityPlayerMP player, @Nullable String eventId) {
        List<RaidInstance> raids = instances(player, eventId);
        // Only the first matching raid is read; no raid gives 0.
        return raids.isEmpty() ? 0 : raids.get(0).displayedWave();
    }

    /**
     * Rejects an empty or reversed range first (for example 3..2 or 0..4), then requires both ends
     * to be defined waves, then looks for any raid currently in a wave whose displayed number lies
     * in the inclusive range.
     */
    public static boolean inWave(EntityPlayerMP player, String eventId, int first, int last) {
        if (first <= 0 || last < first) {
            error(player, "Invalid raid wave range " + first + ".." + last);
            return false;
        }
        if (!validateWave(player, eventId, first) || !validateWave(player, eventId, last)) {
            return false;
        }
        for (RaidInstance raid : instances(player, eventId)) {
            int wave = raid.displayedWave();
            if (raid.inWave() && wave >= first && wave <= last) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without script rules a valid wave is 1 up to regular plus bonus waves for the world's
     * current difficulty, e.g. 5 regular and 2 bonus allow 1..7; with script rules the wave must
     * be in the set numbers returns with a limit of 255. An unknown event also ends in the
     * "Undefined raid wave" error.
     */
    public static boolean validateWave(EntityPlayerMP player, String eventId, int wave) {
        try {
            RaidEventDefinition definition = RaidEventRegistry.get(RaidEventDefinition.identifier(eventId));
            if (definition != null && (definition.getScriptRules() == null
                    ? wave > 0 && wave <= definition.getWaves(player.field_70170_p.func_175659_aa()).size()
                            + definition.getBonusWaves(player.field_70170_p.func_175659_aa()).size()
                    : definition.getScriptRules().numbers(definition, player.field_70170_p.func_175659_aa(), 255)
                            .contains(Integer.valueOf(wave)))) return true;
            error(player, "Undefined raid wave " + eventId + " / " + wave);
        } catch (IllegalArgumentException e) {
            error(player, e.getMessage());
        }
        return false;
    }

    /**
     * Wave 0 skips every wave check and is passed straight to the raid; negative waves are
     * rejected.
     */
    public static long elapsed(EntityPlayerMP player, @Nullable String eventId, int wave) {
        if (wave < 0) {
            error(player, "Invalid raid wave " + wave);
            return 0L;
        }
        List<RaidInstance> raids = instances(player, eventId);
        // A positive wave with a named event must first be defined for that event's definition.
        if (wave > 0 && eventId != null && !eventId.isEmpty() && !validateWave(player, eventId, wave)) return 0L;
        if (raids.isEmpty()) return 0L;
        RaidInstance raid = raids.get(0);
        // Even without an event id, a positive wave must exist among the chosen raid's own wave
        // numbers.
        if (wave > 0 && !raid.waveNumbers().contains(wave)) {
            error(player, "Undefined raid wave " + raid.definition.getId() + " / " + wave);
            return 0L;
        }
        return raid.elapsed(wave);
    }

    /**
     * The remaining mode must be exactly delete, keep or add and is handed unchanged to each
     * raid's endWave.
     */
    public static void endWave(EntityPlayerMP player, @Nullable String eventId, String remaining) {
        if (!"delete".equals(remaining) && !"keep".equals(remaining) && !"add".equals(remaining)) {
            error(player, "Remaining mobs must be delete, keep or add");
            return;
        }
        // The targets are copied now, so a deferred action acts on the raids that matched at call
        // time.
        List<RaidInstance> targets = new ArrayList<>(instances(player, eventId));
        Runnable action = () -> {
            for (RaidInstance raid : targets) raid.endWave(remaining);
        };
        if (RaidScriptEvents.isDispatching()) {
            // While script events are dispatching, the change is deferred.
            RaidScriptEvents.defer(player.func_71121_q(), action);
        } else {
            action.run();
        }
    }

    public static void endRaid(EntityPlayerMP player, @Nullable String eventId, boolean clear,
            @Nullable String result) {
        RaidEventCallbacks.Outcome outcome;
        // A null result counts as "over", which maps to STOPPED.
        if (result == null || result.equals("over")) outcome = RaidEventCallbacks.Outcome.STOPPED;
        else if (result.equals("victory")) outcome = RaidEventCallbacks.Outcome.VICTORY;
        else if (result.equals("defeat")) outcome = RaidEventCallbacks.Outcome.DEFEAT;
        else {
            error(player, "Raid result must be victory, defeat or over");
            return;
        }
        List<RaidInstance> targets = new ArrayList<>(instances(player, eventId));
        Runnable action = () -> {
            for (RaidInstance raid : targets) {
                // Checked when the action runs, since a deferred action may find a raid already
                // finished.
                if (raid.isOngoing()) {
                    raid.releaseMembers(clear);
                    raid.finish(outcome);
                }
            }
        };
        if (RaidScriptEvents.isDispatching()) {
            RaidScriptEvents.defer(player.func_71121_q(), action);
        } else {
            action.run();
        }
    }
}
