/*
 * Read-only view handed to scripts for one raid callback, carrying the player, the raid context, a
 * phase label, a wave number and a result label. Ids, elapsed ticks and centre are read from the
 * context each time a getter is called, while the other values are fixed at construction.
 */
package xy177.farmersfuturedelight.common.raid;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.minecraft.CraftTweakerMC;
import crafttweaker.api.player.IPlayer;
import crafttweaker.api.world.IBlockPos;

import net.minecraft.entity.player.EntityPlayerMP;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenGetter;

import xy177.farmersfuturedelight.api.raid.RaidEventContext;

@ZenRegister
@ZenClass("mods.farmersfuturedelight.RaidEvent")
public final class ScriptRaidEvent {
    private final EntityPlayerMP player;
    private final RaidEventContext context;
    private final String phase;
    private final int wave;
    private final String result;

    /**
     * Package-private, so only code in this package creates events; phase and result are kept as
     * plain strings.
     */
    ScriptRaidEvent(EntityPlayerMP player, RaidEventContext context, String phase, int wave, String result) {
        this.player = player;
        this.context = context;
        this.phase = phase;
        this.wave = wave;
        this.result = result;
    }

    @ZenGetter("player") public IPlayer getPlayer() { return CraftTweakerMC.getIPlayer(player); }
    @ZenGetter("id") public String getId() { return context.getEventId().toString(); }
    @ZenGetter("instanceId") public String getInstanceId() { return context.getInstanceId().toString(); }
    @ZenGetter("wave") public int getWave() { return wave; }
    @ZenGetter("phase") public String getPhase() { return phase; }
    @ZenGetter("result") public String getResult() { return result; }
    /**
     * Reports the context's active tick count rather than a counter kept here.
     */
    @ZenGetter("elapsedTicks") public long getElapsedTicks() { return context.getActiveTicks(); }
    @ZenGetter("center") public IBlockPos getCenter() { return CraftTweakerMC.getIBlockPos(context.getCenter()); }
}
