// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiButton: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiButton extends Gui {
    public GuiButton() {
    }
    public int field_146120_f;  // width
    public int field_146121_g;  // height
    public boolean field_146123_n;  // hovered
    public boolean field_146124_l = true;  // enabled
    public boolean field_146125_m = true;  // visible
    public String field_146126_j;  // displayString
    public int field_146127_k;  // id
    public int field_146128_h;  // x
    public int field_146129_i;  // y
    public void func_146113_a(net.minecraft.client.audio.SoundHandler p0) { }  // playPressSound
    public boolean func_146115_a() { return field_146123_n; }  // isMouseOver
    public boolean func_146116_c(net.minecraft.client.Minecraft p0, int p1, int p2) {  // mousePressed
        return field_146124_l && field_146125_m && p1 >= field_146128_h && p2 >= field_146129_i && p1 < field_146128_h + field_146120_f && p2 < field_146129_i + field_146121_g;
    }
    public void func_146118_a(int p0, int p1) { }  // mouseReleased
    public void func_146119_b(net.minecraft.client.Minecraft p0, int p1, int p2) { }  // mouseDragged
    public void func_175211_a(int p0) { field_146120_f = p0; }  // setWidth
    /**
     * Draws nothing and never sets the hovered flag, unlike Minecraft, whose drawButton renders
     * the button and updates hovered, so isMouseOver here stays false unless the field is set
     * directly.
     */
    public void func_191745_a(net.minecraft.client.Minecraft p0, int p1, int p2, float p3) { }  // drawButton
    public GuiButton(int p0, int p1, int p2, String p3) {
        this(p0, p1, p2, 200, 20, p3);
    }
    public GuiButton(int p0, int p1, int p2, int p3, int p4, String p5) {
        this.field_146127_k = p0;
        this.field_146128_h = p1;
        this.field_146129_i = p2;
        this.field_146120_f = p3;
        this.field_146121_g = p4;
        this.field_146126_j = p5;
    }

}
