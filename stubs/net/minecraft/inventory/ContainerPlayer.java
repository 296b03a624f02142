// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.ContainerPlayer: the player's own inventory screen, with its slots
// numbered as the game numbers them (0 to 4 the crafting grid and its result, over a plain inventory here; 5 to 8 the armour,
// 9 to 35 the main inventory, 36 to 44 the hotbar, 45 the off hand).
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

public class ContainerPlayer extends Container {
    public ContainerPlayer(InventoryPlayer playerInventory, boolean localWorld, EntityPlayer player) {
        InventoryBasic crafting = new InventoryBasic("Crafting", false, 5);
        for (int i = 0; i < 5; i++) func_75146_a(new Slot(crafting, i, 0, 0));
        // Plain slots here; the game's armour slots take only fitting armour, one piece each.
        for (int k = 0; k < 4; k++) func_75146_a(new Slot(playerInventory, 36 + (3 - k), 8, 8 + k * 18));
        for (int l = 0; l < 3; l++) {
            for (int j = 0; j < 9; j++) func_75146_a(new Slot(playerInventory, j + (l + 1) * 9, 8 + j * 18, 84 + l * 18));
        }
        for (int i = 0; i < 9; i++) func_75146_a(new Slot(playerInventory, i, 8 + i * 18, 142));
        func_75146_a(new Slot(playerInventory, 40, 77, 62));
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }
}
