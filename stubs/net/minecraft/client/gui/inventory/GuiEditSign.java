// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.inventory.GuiEditSign: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.tileentity.TileEntitySign;

public class GuiEditSign extends GuiScreen {
    private final TileEntitySign field_146848_f;  // tileSign

    public GuiEditSign(TileEntitySign sign) {
        this.field_146848_f = sign;
    }
}
