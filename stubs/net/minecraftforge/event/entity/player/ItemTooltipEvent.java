// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.player.ItemTooltipEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity.player;

import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class ItemTooltipEvent extends PlayerEvent {
}
