// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiChat: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiChat extends GuiScreen {
    public GuiChat() {
        this("");
    }
    public String field_146409_v;  // defaultInputFieldText
    public net.minecraft.client.gui.GuiTextField field_146415_a;  // inputField
    public void func_146402_a(int p0) { }  // getSentHistory
    public void func_184072_a(String... p0) { }  // setCompletions

    public GuiChat(String p0) {
        this.field_146409_v = p0;
    }

    @Override
    public void func_73866_w_() {  // initGui
        this.field_146415_a = new GuiTextField(0, this.field_146289_q, 4, this.field_146295_m - 12, this.field_146294_l - 4, 12);
        this.field_146415_a.func_146203_f(256);
        this.field_146415_a.func_146195_b(true);
        this.field_146415_a.func_146180_a(this.field_146409_v == null ? "" : this.field_146409_v);
    }
}
