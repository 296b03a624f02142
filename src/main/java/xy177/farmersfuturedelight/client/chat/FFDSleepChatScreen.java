/*
 * Gives the in-bed chat screen the same suggestion popup, with input routed exactly as in
 * FFDChatScreen. Escape differs: instead of closing the screen, it asks the server to stop
 * sleeping, while Enter still sends the text and closes the screen. No source screen is passed in,
 * so the field starts with whatever text the base screen sets.
 */
package xy177.farmersfuturedelight.client.chat;

import java.io.IOException;

import net.minecraft.client.gui.GuiSleepMP;
import net.minecraft.network.play.client.CPacketEntityAction;

import org.lwjgl.input.Mouse;

// 睡眠状态中带命令补全弹窗的聊天屏幕。
public final class FFDSleepChatScreen extends GuiSleepMP {

    /**
     * Null until init, and checked by the handlers that use it.
     */
    private FFDChatAutocomplete autocomplete;

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.autocomplete = new FFDChatAutocomplete(this.field_146415_a);
        if (this.field_146415_a.func_146179_b().startsWith("/")) {
            this.autocomplete.requestUpdate();
        }
    }

    public void func_184072_a(final String... completions) {
        if (this.autocomplete != null) {
            this.autocomplete.setCompletions(completions);
        }
    }

    @Override
    public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (this.autocomplete != null) {
            this.autocomplete.render(mouseX, mouseY, this.field_146289_q);
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        // 将原始鼠标坐标换算为 GUI 坐标
        final int mouseX = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        // Converts to GUI units with Y flipped from the bottom-left origin.
        final int mouseY = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        final int scroll = Integer.signum(Mouse.getEventDWheel());
        // The popup receives the negated step first and can keep it from scrolling the chat.
        if (scroll != 0 && this.autocomplete != null && this.autocomplete.onScroll(mouseX, mouseY, -scroll)) {
            return;
        }

        super.func_146274_d();
    }

    @Override
    protected void func_73864_a(final int mouseX, final int mouseY, final int mouseButton) throws IOException {
        // Only the left button can pick a suggestion.
        if (mouseButton == 0 && this.autocomplete != null && this.autocomplete.onClick(mouseX, mouseY)) {
            return;
        }

        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (this.autocomplete != null) {
            this.autocomplete.requestUpdate();
        }
    }

    @Override
    protected void func_73869_a(final char typedChar, final int keyCode) throws IOException {
        // Keys the popup consumes skip all handling below, including Escape.
        if (this.autocomplete != null && this.autocomplete.onKeyPress(keyCode)) {
            return;
        }

        // 1 = Esc：起床
        if (keyCode == 1) {
            // Sends a stop-sleeping request but leaves this screen open.
            this.wakeFromSleep();
            return;
        }

        // 28 / 156 = 回车 / 小键盘回车
        if (keyCode == 28 || keyCode == 156) {
            final String text = this.field_146415_a.func_146179_b().trim();
            if (!text.isEmpty()) {
                this.func_175275_f(text);
            }

            // Closes the chat even though the player may still be in bed.
            this.field_146297_k.func_147108_a(null);
            return;
        }

        // 200 / 208 = 上 / 下：切换历史消息
        if (keyCode == 200) {
            this.func_146402_a(-1);
            this.autocomplete.clear();
            return;
        }

        if (keyCode == 208) {
            this.func_146402_a(1);
            this.autocomplete.clear();
            return;
        }

        // 201 / 209 = PageUp / PageDown：滚动聊天记录
        if (keyCode == 201) {
            this.field_146297_k.field_71456_v.func_146158_b().func_146229_b(this.field_146297_k.field_71456_v.func_146158_b().func_146232_i() - 1);
            return;
        }

        if (keyCode == 209) {
            this.field_146297_k.field_71456_v.func_146158_b().func_146229_b(-this.field_146297_k.field_71456_v.func_146158_b().func_146232_i() + 1);
            return;
        }

        // Any other key edits the field, and suggestions are then recomputed.
        this.field_146415_a.func_146201_a(typedChar, keyCode);
        if (this.autocomplete != null) {
            this.autocomplete.requestUpdate();
        }
    }

    private void wakeFromSleep() {
        // Goes through the player's network connection, so the server decides whether the player
        // leaves the bed.
        this.field_146297_k.field_71439_g.field_71174_a.func_147297_a(new CPacketEntityAction(this.field_146297_k.field_71439_g, CPacketEntityAction.Action.STOP_SLEEPING));
    }
}
