// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.ContainerEnchantment: only what the mod calls, doing the least that lets it run.
package net.minecraft.inventory;

public class ContainerEnchantment extends Container {
    /**
     * Always true here; the game checks that the table is still there and the player is near.
     */
    public boolean func_75145_c(net.minecraft.entity.player.EntityPlayer player) {
        return true;
    }
}
