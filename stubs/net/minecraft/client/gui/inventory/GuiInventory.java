// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.inventory.GuiInventory: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.renderer.InventoryEffectRenderer;

public class GuiInventory extends InventoryEffectRenderer {
    public static void func_147046_a(int p0, int p1, int p2, float p3, float p4, net.minecraft.entity.EntityLivingBase p5) { }  // drawEntityOnScreen
}
