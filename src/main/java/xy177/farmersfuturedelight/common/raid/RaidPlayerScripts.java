/*
 * ZenScript methods added to CraftTweaker's IPlayer type, letting scripts start, query and end
 * raids and register raid callbacks for one player. Each method turns the IPlayer into a
 * server-side player and forwards the call to RaidScriptRuntime or RaidEventScripts. When there is
 * no server-side player, queries return false, 0 or an empty array and actions do nothing. The
 * shorter overloads pass null for the event id or map simple flags to the strings that the full
 * forms take.
 */
package xy177.farmersfuturedelight.common.raid;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.minecraft.CraftTweakerMC;
import crafttweaker.api.player.IPlayer;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import stanhebben.zenscript.annotations.Optional;
import stanhebben.zenscript.annotations.ZenExpansion;
import stanhebben.zenscript.annotations.ZenMethod;

@ZenRegister
@ZenExpansion("crafttweaker.player.IPlayer")
public final class RaidPlayerScripts {
    private RaidPlayerScripts() {
    }

    /**
     * Returns null for anything that is not a server-side player, which triggers each method's
     * fallback result.
     */
    private static EntityPlayerMP player(IPlayer input) {
        EntityPlayer player = CraftTweakerMC.getPlayer(input);
        return player instanceof EntityPlayerMP ? (EntityPlayerMP) player : null;
    }

    @ZenMethod
    public static boolean startRaid(IPlayer input, String id) {
        EntityPlayerMP player = player(input);
        return player != null && RaidScriptRuntime.start(player, id);
    }

    @ZenMethod
    public static boolean isInRaid(IPlayer input, @Optional String eventId) {
        EntityPlayerMP player = player(input);
        return player != null && RaidScriptRuntime.inRaid(player, eventId);
    }

    @ZenMethod
    public static boolean isInRaidWave(IPlayer input, String eventId, int wave) {
        // A single wave is checked as the range from that wave to itself.
        return isInRaidWave(input, eventId, wave, wave);
    }

    @ZenMethod
    public static boolean isInRaidWave(IPlayer input, String eventId, int start, int end) {
        EntityPlayerMP player = player(input);
        return player != null && RaidScriptRuntime.inWave(player, eventId, start, end);
    }

    @ZenMethod
    public static int getRaidWave(IPlayer input, @Optional String eventId) {
        EntityPlayerMP player = player(input);
        return player == null ? 0 : RaidScriptRuntime.wave(player, eventId);
    }

    @ZenMethod
    public static String[] getRaids(IPlayer input) {
        EntityPlayerMP player = player(input);
        return player == null ? new String[0]
                : RaidScriptRuntime.events(player, null).toArray(new String[0]);
    }

    @ZenMethod
    public static void endRaidWave(IPlayer input, String eventId, boolean remove) {
        // The flag is turned into the string form: true gives "delete" and false gives "keep".
        endRaidWave(input, eventId, remove ? "delete" : "keep");
    }

    @ZenMethod
    public static void endRaidWave(IPlayer input, boolean remove) {
        endRaidWave(input, null, remove);
    }

    @ZenMethod
    public static void endRaidWave(IPlayer input, String remaining) {
        endRaidWave(input, null, remaining);
    }

    @ZenMethod
    public static void endRaidWave(IPlayer input, String eventId,
                                    String remaining) {
        EntityPlayerMP player = player(input);
        if (player != null) RaidScriptRuntime.endWave(player, eventId, remaining);
    }

    @ZenMethod
    public static void endRaid(IPlayer input, String eventId, boolean clear,
                               boolean victory) {
        // The flag is turned into the result string: true gives "victory" and false gives
        // "defeat".
        endRaid(input, eventId, clear, victory ? "victory" : "defeat");
    }

    @ZenMethod
    public static void endRaid(IPlayer input, boolean clear, boolean victory) {
        endRaid(input, null, clear, victory);
    }

    @ZenMethod
    public static void endRaid(IPlayer input, boolean clear,
                               @Optional String result) {
        // An omitted result is passed on as is.
        endRaid(input, null, clear, result);
    }

    @ZenMethod
    public static void endRaid(IPlayer input, String eventId,
                               boolean clear, @Optional String result) {
        EntityPlayerMP player = player(input);
        if (player != null) RaidScriptRuntime.endRaid(player, eventId, clear, result);
    }

    @ZenMethod
    public static long getRaidElapsedTicks(IPlayer input, @Optional String eventId, @Optional int waveIndex) {
        EntityPlayerMP player = player(input);
        return player == null ? 0L : RaidScriptRuntime.elapsed(player, eventId, waveIndex);
    }

    @ZenMethod
    public static long getRaidElapsedTicks(IPlayer input, int waveIndex) {
        return getRaidElapsedTicks(input, null, waveIndex);
    }

    @ZenMethod
    public static void onRaidEnter(IPlayer input, IRaidScriptHandler handler) {
        onRaidEnter(input, null, handler);
    }

    @ZenMethod
    public static void onRaidEnter(IPlayer input, String eventId,
                                   IRaidScriptHandler handler) {
        EntityPlayerMP player = player(input);
        // Enter callbacks use wave 0 and no outcome filter.
        if (player != null)
            RaidEventScripts.subscribe(player.func_110124_au(), eventId, 0, "enter",
                    null, handler);
    }

    @ZenMethod
    public static void onRaidResult(IPlayer input, String result,
                                    IRaidScriptHandler handler) {
        onRaidResult(input, null, result, handler);
    }

    @ZenMethod
    public static void onRaidResult(IPlayer input, String eventId,
                                    String result, IRaidScriptHandler handler) {
        EntityPlayerMP player = player(input);
        if (player != null)
            RaidEventScripts.subscribe(player.func_110124_au(), eventId, 0, "result",
                    RaidEventScripts.outcome(result), handler);
    }

    @ZenMethod
    public static void onRaidWave(IPlayer input, int number, String event,
                                  IRaidScriptHandler handler) {
        onRaidWave(input, null, number, event, handler);
    }

    @ZenMethod
    public static void onRaidWave(IPlayer input, String eventId, int number,
                                  String event, IRaidScriptHandler handler) {
        EntityPlayerMP player = player(input);
        // "start" and "over" are aliases for "wave_start" and "wave_end". Any other event name is
        // passed through unchanged.
        if (player != null)
            RaidEventScripts.subscribe(player.func_110124_au(), eventId, number,
                    "start".equals(event) ? "wave_start"
                            : "over".equals(event) ? "wave_end" : event,
                    null, handler);
    }
}
