// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.critereon.PlacedBlockTrigger: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements.critereon;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;

public class PlacedBlockTrigger {
    /**
     * Empty here, while Minecraft's trigger grants the criteria of matching listeners.
     */
    public void func_193173_a(EntityPlayerMP player, BlockPos pos, ItemStack item) {
    }
}
