/*
 * Exposes raid definitions and raid callbacks to ZenScript. create and get hand out builders. The
 * on* methods turn script-friendly phase and result words into internal names, and subscribe then
 * validates them and registers a filtering listener with RaidScriptEvents. A null or empty id
 * matches every raid. Every public method here passes a null player id, so their listeners fire
 * for every player.
 */
package xy177.farmersfuturedelight.common.raid;

import crafttweaker.annotations.ZenRegister;

import java.util.UUID;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;

@ZenRegister
@ZenClass("mods.farmersfuturedelight.Raids")
public final class RaidEventScripts
{
    private RaidEventScripts()
    {
    }

    @ZenMethod
    public static ScriptRaidBuilder create(String id)
    {
        return new ScriptRaidBuilder(id, false);
    }

    @ZenMethod
    public static ScriptRaidBuilder get(String id)
    {
        return new ScriptRaidBuilder(id, true);
    }

    @ZenMethod
    public static void onEnter(IRaidScriptHandler handler)
    {
        onEnter(null, handler);
    }

    @ZenMethod
    public static void onEnter(String id, IRaidScriptHandler handler)
    {
        subscribe(null, id, 0, "enter", null, handler);
    }

    @ZenMethod
    public static void onResult(String result, IRaidScriptHandler handler)
    {
        onResult(null, result, handler);
    }

    @ZenMethod
    public static void onResult(String id, String result, IRaidScriptHandler handler)
    {
        subscribe(null, id, 0, "result", outcome(result), handler);
    }

    @ZenMethod
    public static void onWave(int wave, String phase, IRaidScriptHandler handler)
    {
        onWave(null, wave, phase, handler);
    }

    @ZenMethod
    public static void onWave(String id, int wave, String phase, IRaidScriptHandler handler)
    {
        // start and over become wave_start and wave_end, and any other phase string passes through
        // for subscribe to check.
        subscribe(null, id, wave, "start".equals(phase) ? "wave_start"
                : "over".equals(phase) ? "wave_end" : phase, null, handler);
    }

    static String outcome(String result)
    {
        // Null maps to over, and the strings true and false map to victory and defeat. Other text
        // passes through so subscribe can reject it.
        return result == null ? "over" : "true".equals(result) ? "victory"
                : "false".equals(result) ? "defeat" : result;
    }

    static void subscribe(UUID playerId, String id, int wave, String phase,
                          String result, IRaidScriptHandler handler)
    {
        if (handler == null)
        {
            throw new IllegalArgumentException("Raid callback is null");
        }
        // A non-empty id is parsed by RaidEventDefinition.identifier, so its checks run when the
        // callback is registered.
        if (id != null && !id.isEmpty())
        {
            RaidEventDefinition.identifier(id);
        }
        if (!phase.equals("enter") && !phase.equals("result")
                && !phase.equals("wave_start") && !phase.equals("wave_end"))
        {
            throw new IllegalArgumentException("Wave phase must be start or over");
        }
        // Wave phases need a wave number of at least 1, while enter and result ignore the number
        // when matching.
        if (phase.startsWith("wave_") && wave <= 0)
        {
            throw new IllegalArgumentException("Wave number must be positive");
        }
        if (result != null && !result.equals("victory") && !result.equals("defeat")
                && !result.equals("over"))
        {
            throw new IllegalArgumentException("Result must be victory, defeat or over");
        }
        // Wave callbacks for a named raid are also checked by RaidScriptValidation.reference
        // against that id and wave.
        if (phase.startsWith("wave_") && id != null && !id.isEmpty())
        {
            RaidScriptValidation.reference(id, wave);
        }
        RaidScriptEvents.listen((player, context, actualPhase, actualWave, actualResult) ->
        {
            // Each event is filtered by player, by raid id compared as a string, by phase, by wave
            // for wave phases and by result when one was given. Only a full match calls the
            // handler with a new ScriptRaidEvent.
            if ((playerId == null || player.func_110124_au().equals(playerId))
                    && (id == null || id.isEmpty() || context.getEventId().toString().equals(id))
                    && phase.equals(actualPhase)
                    && (!phase.startsWith("wave_") || actualWave == wave)
                    && (result == null || result.equals(actualResult)))
            {
                handler.handle(new ScriptRaidEvent(player, context, actualPhase, actualWave, actualResult));
            }
        });
    }
}
