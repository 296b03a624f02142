// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.critereon.InventoryChangeTrigger: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements.critereon;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;

public class InventoryChangeTrigger {
    /**
     * Empty here, while Minecraft's trigger grants the criteria of matching listeners.
     */
    public void func_192208_a(EntityPlayerMP player, InventoryPlayer inventory) {
    }
}
