/*
 * Shows a game-mode picker overlay with the selected mode's name, an F4 hint and four slots in
 * MODES order. The selection starts at the constructor's mode. It moves with F4, which cycles
 * through MODES, or by hovering a slot once the mouse has left the position recorded on the first
 * draw after setup or after a cycle. Releasing F3 confirms it, sending a /gamemode chat command
 * when switching is allowed and the mode differs from the current one. The screen keeps the player
 * entity present at creation and closes on a tick if that player changes or
 * FFDGameModeSwitcher.canSwitch fails; closing notifies FFDGameModeSwitcher.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.GameType;

import org.lwjgl.input.Keyboard;

public final class GuiGameModeSwitcher extends GuiScreen {
    private static final ResourceLocation BACKGROUND = texture("gamemode_switcher");
    private static final ResourceLocation SLOT = texture("gamemode_slot");
    private static final ResourceLocation SELECTION = texture("gamemode_selection");
    private static final ResourceLocation ADVENTURE = texture("gamemode_adventure");
    /**
     * Sets both the left-to-right slot order and the F4 cycle, in which spectator wraps back to
     * creative.
     */
    private static final GameType[] MODES = new GameType[] {
        GameType.CREATIVE, GameType.SURVIVAL, GameType.ADVENTURE, GameType.SPECTATOR };

    private final GameType initialSelection;
    private final EntityPlayerSP owner;
    private GameType selected;
    private int firstMouseX;
    private int firstMouseY;
    /**
     * While false, the next draw records the mouse as a baseline; hovering selects a slot only
     * after the mouse differs from it, so a pointer left resting over a slot does not override a
     * keyboard choice.
     */
    private boolean mousePositionSet;

    public GuiGameModeSwitcher(GameType initialSelection) {
        this.initialSelection = initialSelection;
        this.selected = initialSelection;
        this.owner = Minecraft.func_71410_x().field_71439_g;
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("farmers_future_delight", "textures/gui/" + name + ".png");
    }

    public void func_73866_w_() {
        // Each setup, including a re-setup, resets the selection to the initial mode and re-arms
        // the mouse baseline.
        selected = initialSelection;
        mousePositionSet = false;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179147_l();
        // Alpha blending for colour with a separate alpha factor; it is switched off again at the
        // end of the draw.
        GlStateManager.func_187428_a(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ZERO);
        field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
        func_146110_a(field_146294_l / 2 - 62, field_146295_m / 2 - 58, 0, 0, 125, 75, 128, 128);
        func_73732_a(field_146289_q, I18n.func_135052_a("gameMode." + selected.func_77149_b()), field_146294_l / 2, field_146295_m / 2 - 51, 0xFFFFFF);
        func_73732_a(field_146289_q, I18n.func_135052_a("debug.farmers_future_delight.gamemodes.select_next", TextFormatting.AQUA + "F4" + TextFormatting.RESET), field_146294_l / 2, field_146295_m / 2 + 5, 0xFFFFFF);
        if (!mousePositionSet) {
            firstMouseX = mouseX;
            firstMouseY = mouseY;
            mousePositionSet = true;
        }
        boolean mouseMoved = firstMouseX != mouseX || firstMouseY != mouseY;
        for (int index = 0; index < MODES.length; index++) {
            // Slots are 26 wide with 31-pixel spacing; at a screen width of 320 their x values are
            // 101, 132, 163 and 194.
            int slotX = field_146294_l / 2 - 59 + index * 31;
            int slotY = field_146295_m / 2 - 31;
            field_146297_k.func_110434_K().func_110577_a(SLOT);
            GlStateManager.func_179131_c(1, 1, 1, 1);
            func_146110_a(slotX, slotY, 0, 0, 26, 26, 26, 26);
            if (selected == MODES[index]) {
                field_146297_k.func_110434_K().func_110577_a(SELECTION);
                func_146110_a(slotX, slotY, 0, 0, 26, 26, 26, 26);
            }
            // Adventure uses its own 16x16 texture, while the other modes draw an item icon inset
            // 5 pixels inside the slot.
            if (MODES[index] == GameType.ADVENTURE) {
                field_146297_k.func_110434_K().func_110577_a(ADVENTURE);
                func_146110_a(slotX + 5, slotY + 5, 0, 0, 16, 16, 16, 16);
            } else {
                ItemStack icon = MODES[index] == GameType.CREATIVE
                    ? new ItemStack(Blocks.field_150349_c)
                    : new ItemStack(MODES[index] == GameType.SURVIVAL ? Items.field_151040_l : Items.field_151061_bv);
                RenderHelper.func_74520_c();
                field_146296_j.func_180450_b(icon, slotX + 5, slotY + 5);
                RenderHelper.func_74518_a();
            }
            // The selection changes after this slot's highlight is drawn, so the new highlight
            // shows on the next frame.
            if (mouseMoved && mouseX >= slotX && mouseX < slotX + 26 && mouseY >= slotY && mouseY < slotY + 26) {
                selected = MODES[index];
            }
        }
        GlStateManager.func_179084_k();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_F4) {
            cycleSelection();
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    void cycleSelection() {
        // If the selection is not in MODES, nothing changes. A successful cycle re-arms the mouse
        // baseline so the unmoved pointer cannot undo it.
        for (int index = 0; index < MODES.length; index++) {
            if (MODES[index] == selected) {
                selected = MODES[(index + 1) % MODES.length];
                mousePositionSet = false;
                return;
            }
        }
    }

    @Override
    public void func_146282_l() throws IOException {
        // Releasing F3 confirms the current choice
        if (Keyboard.getEventKey() == Keyboard.KEY_F3 && !Keyboard.getEventKeyState()) {
            confirmSelection();
        } else {
            // Every other input event, including pressing F3 down, goes to the superclass.
            super.func_146282_l();
        }
    }

    void confirmSelection() {
        // The command is sent only for the original player, when switching is allowed and the mode
        // would change; the screen closes whether or not it was sent.
        if (field_146297_k.field_71439_g == owner && FFDGameModeSwitcher.canSwitch(field_146297_k)
            && selected != field_146297_k.field_71442_b.func_178889_l()) {
            field_146297_k.field_71439_g.func_71165_d("/gamemode " + selected.func_77149_b());
        }
        field_146297_k.func_147108_a(null);
    }

    public void func_73876_c() {
        // Checked on every tick, so the overlay closes as soon as the player entity changes or
        // switching becomes disallowed.
        if (field_146297_k.field_71439_g != owner || !FFDGameModeSwitcher.canSwitch(field_146297_k)) {
            field_146297_k.func_147108_a(null);
        }
    }

    @Override
    public void func_146281_b() {
        FFDGameModeSwitcher.screenClosed();
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
