// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.critereon.ConsumeItemTrigger: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements.critereon;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

public class ConsumeItemTrigger {
    /**
     * Empty here, while Minecraft's trigger grants matching criteria.
     */
    public void func_193148_a(EntityPlayerMP player, ItemStack item) {
    }
}
