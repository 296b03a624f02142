/*
 * Draws the grindstone container screen for a ContainerGrindstone at a fixed 176x166 size, with
 * the labels of the work inventory and the player inventory, and an error mark when either input
 * slot holds items while container slot 2 is empty.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.common.inventory.ContainerGrindstone;
import xy177.farmersfuturedelight.common.tile.TileEntityGrindstone;

public class GuiGrindstone extends GuiContainer {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("farmers_future_delight", "textures/gui/container/grindstone.png");
    private static final ResourceLocation ERROR = new ResourceLocation("farmers_future_delight", "textures/gui/sprites/container/grindstone/error.png");
    private final InventoryPlayer playerInventory;
    private final TileEntityGrindstone grindstone;

    public GuiGrindstone(InventoryPlayer playerInventory, TileEntityGrindstone grindstone) {
        super(new ContainerGrindstone(playerInventory, grindstone));
        this.playerInventory = playerInventory;
        // Labels and the error check read the container's work inventory, not the constructor's
        // grindstone argument.
        this.grindstone = ((ContainerGrindstone)this.field_147002_h).getWorkInventory();
        // Size is set after the superclass constructor, so these values override its defaults.
        this.field_146999_f = 176;
        this.field_147000_g = 166;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        this.func_191948_b(mouseX, mouseY);
    }

    protected void func_146979_b(int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b(this.grindstone.func_145748_c_().func_150260_c(), 8, 6, 4210752);
        // With a height of 166 the inventory label lands at y = 72.
        this.field_146289_q.func_78276_b(this.playerInventory.func_145748_c_().func_150260_c(), 8, this.field_147000_g - 96 + 2, 4210752);
    }

    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179140_f();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
        this.func_146110_a(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g, 256, 256);
        // Inputs present but no result: show the error mark
        if ((!this.grindstone.func_70301_a(0).func_190926_b() || !this.grindstone.func_70301_a(1).func_190926_b()) && this.field_147002_h.func_75139_a(2).func_75211_c().func_190926_b()) {
            this.field_146297_k.func_110434_K().func_110577_a(ERROR);
            this.func_146110_a(this.field_147003_i + 92, this.field_147009_r + 31, 0, 0, 28, 21, 28, 21);
        }

    }
}
