// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.player.PlayerSetSpawnEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;

@net.minecraftforge.fml.common.eventhandler.Cancelable
public class PlayerSetSpawnEvent extends PlayerEvent {
    private final boolean forced;
    private final BlockPos newSpawn;

    public PlayerSetSpawnEvent(EntityPlayer player, BlockPos newSpawn, boolean forced) {
        super(player);
        this.newSpawn = newSpawn;
        this.forced = forced;
    }

    public boolean isForced() {
        return forced;
    }

    public BlockPos getNewSpawn() {
        return newSpawn;
    }
}
