// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiTextField: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiTextField extends Gui {
    private String field_146216_j = "";  // text
    private int field_146217_k = 32;  // maxStringLength
    private int field_146224_r;  // cursorPosition
    private boolean field_146213_o;  // isFocused
    private boolean field_146226_p = true;  // isEnabled
    private boolean field_146215_m = true;  // enableBackgroundDrawing
    private boolean field_73823_s = true;  // visible
    private com.google.common.base.Predicate<String> field_175209_y = com.google.common.base.Predicates.alwaysTrue();  // validator
    public GuiTextField() {
    }
    public int field_146209_f;  // x
    public int field_146210_g;  // y
    public int field_146218_h;  // width
    public int field_146219_i;  // height
    public boolean func_146176_q() { return field_73823_s; }  // getVisible
    public void func_146178_a() { }  // updateCursorCounter
    public String func_146179_b() { return field_146216_j; }  // getText
    public void func_146180_a(String p0) {  // setText
        if (field_175209_y.apply(p0)) {
            field_146216_j = p0.length() > field_146217_k ? p0.substring(0, field_146217_k) : p0;
            func_146202_e();
        }
    }
    public boolean func_146181_i() { return field_146215_m; }  // getEnableBackgroundDrawing
    public void func_146184_c(boolean p0) { field_146226_p = p0; }  // setEnabled
    public void func_146185_a(boolean p0) { field_146215_m = p0; }  // setEnableBackgroundDrawing
    public int func_146186_n() { return field_146224_r; }  // getSelectionEnd
    public void func_146189_e(boolean p0) { field_73823_s = p0; }  // setVisible
    public boolean func_146192_a(int p0, int p1, int p2) {  // mouseClicked
        // Unlike Minecraft, a click inside only sets focus and leaves the cursor where it was.
        boolean inside = p0 >= field_146209_f && p0 < field_146209_f + field_146218_h && p1 >= field_146210_g && p1 < field_146210_g + field_146219_i;
        func_146195_b(inside);
        return inside;
    }
    public void func_146193_g(int p0) { }  // setTextColor
    public void func_146194_f() { }  // drawTextBox
    public void func_146195_b(boolean p0) { field_146213_o = p0; }  // setFocused
    public int func_146198_h() { return field_146224_r; }  // getCursorPosition
    public void func_146190_e(int p0) { field_146224_r = Math.max(0, Math.min(p0, field_146216_j.length())); }  // setCursorPosition
    // Typing: a backspace (key 14) deletes before the cursor, an allowed character is inserted at it.
    public boolean func_146201_a(char p0, int p1) {  // textboxKeyTyped
        // Only backspace and allowed characters are handled here, while Minecraft also handles
        // arrows, delete and Ctrl shortcuts, which return false in this stub.
        if (!field_146213_o || !field_146226_p) return false;
        if (p1 == 14) {
            if (field_146224_r > 0) {
                String next = field_146216_j.substring(0, field_146224_r - 1) + field_146216_j.substring(field_146224_r);
                if (field_175209_y.apply(next)) {
                    field_146216_j = next;
                    field_146224_r--;
                }
            }
            return true;
        }
        // A full box refuses the character and returns false, whereas Minecraft still reports the
        // key as handled.
        if (net.minecraft.util.ChatAllowedCharacters.func_71566_a(p0) && field_146216_j.length() < field_146217_k) {
            String next = field_146216_j.substring(0, field_146224_r) + p0 + field_146216_j.substring(field_146224_r);
            if (field_175209_y.apply(next)) {
                field_146216_j = next;
                field_146224_r++;
            }
            return true;
        }
        return false;
    }
    public void func_146202_e() { field_146224_r = field_146216_j.length(); }  // setCursorPositionEnd
    public void func_146203_f(int p0) {  // setMaxStringLength
        field_146217_k = p0;
        if (field_146216_j.length() > p0) field_146216_j = field_146216_j.substring(0, p0);
    }
    public boolean func_146206_l() { return field_146213_o; }  // isFocused
    public void func_175205_a(com.google.common.base.Predicate<String> p0) { field_175209_y = p0; }  // setValidator
    public GuiTextField(int p0, net.minecraft.client.gui.FontRenderer p1, int p2, int p3, int p4, int p5) {
        this.field_146209_f = p2;
        this.field_146210_g = p3;
        this.field_146218_h = p4;
        this.field_146219_i = p5;
    }

}
