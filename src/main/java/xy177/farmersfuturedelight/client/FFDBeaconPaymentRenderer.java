/*
 * After the beacon screen has drawn, paints an extra payment icon for the stack FFDItems returns
 * as the effective NETHERITE_INGOT. It draws nothing when that stack is empty or its item does not
 * accept it as beacon payment. It first covers a strip of the panel with a piece of the vanilla
 * beacon texture, then renders the item on top.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.inventory.GuiBeacon;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.registry.FFDItems;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class FFDBeaconPaymentRenderer {
    private static final ResourceLocation BACKGROUND = new ResourceLocation(
        "minecraft", "textures/gui/container/beacon.png");

    private FFDBeaconPaymentRenderer() {
    }

    @SubscribeEvent
    public static void drawPayment(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (!(event.getGui() instanceof GuiBeacon)) return;
        ItemStack payment = FFDItems.effectiveStack(FFDItems.NETHERITE_INGOT);
        if (payment.func_190926_b() || !payment.func_77973_b().isBeaconPayment(payment)) return;

        Minecraft minecraft = Minecraft.func_71410_x();
        // The panel is taken as 230 by 219 pixels centred on the screen; the offsets below are
        // relative to its corner.
        int left = (event.getGui().field_146294_l - 230) / 2;
        int top = (event.getGui().field_146295_m - 219) / 2;
        // The GL state call here is paired with the one at the end, so lighting and colour changes
        // made here do not leak into later rendering.
        GlStateManager.func_179123_a();
        GlStateManager.func_179140_f();
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        minecraft.func_110434_K().func_110577_a(BACKGROUND);
        // Copies a 5×18 strip starting at (58, 108) of the 256×256 texture to the panel position
        // (36, 108).
        Gui.func_146110_a(left + 36, top + 108, 58F, 108F, 5, 18, 256F, 256F);
        RenderHelper.func_74520_c();
        RenderItem renderer = minecraft.func_175599_af();
        // The renderer's z level is raised to 100 for this item and then set back, so later item
        // rendering keeps its own depth.
        float previousLevel = renderer.field_77023_b;
        renderer.field_77023_b = 100F;
        renderer.func_180450_b(payment, left + 20, top + 109);
        renderer.field_77023_b = previousLevel;
        RenderHelper.func_74518_a();
        GlStateManager.func_179099_b();
    }
}
