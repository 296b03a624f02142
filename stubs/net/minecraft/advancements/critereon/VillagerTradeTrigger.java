// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.critereon.VillagerTradeTrigger: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements.critereon;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

public class VillagerTradeTrigger {
    /**
     * Empty here, while Minecraft's trigger grants the criteria of matching listeners.
     */
    public void func_192234_a(EntityPlayerMP player, EntityVillager villager, ItemStack item) {
    }
}
