// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiScreen: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiScreen extends Gui {
    public net.minecraft.client.gui.FontRenderer field_146289_q;  // fontRenderer
    public java.util.List<net.minecraft.client.gui.GuiButton> field_146292_n = new java.util.ArrayList<>();  // buttonList
    /**
     * Clipboard text is kept in this static string, starting empty, whereas Minecraft reads and
     * writes the system clipboard.
     */
    private static String clipboard = "";
    public int field_146294_l;  // width
    public int field_146295_m;  // height
    public net.minecraft.client.renderer.RenderItem field_146296_j;  // itemRender
    public net.minecraft.client.Minecraft field_146297_k;  // mc
    public void func_146270_b(int p0) { }  // drawWorldBackground
    /**
     * Both modifier checks always report false here, while Minecraft reads the keyboard state.
     */
    public static boolean func_146271_m() { return false; }  // isCtrlKeyDown
    public static boolean func_146272_n() { return false; }  // isShiftKeyDown
    protected void func_146273_a(int p0, int p1, int p2, long p3) { }  // mouseClickMove
    public void func_146274_d() throws java.io.IOException { }  // handleMouseInput
    public static void func_146275_d(String p0) { clipboard = p0; }  // setClipboardString
    public void func_146276_q_() { }  // drawDefaultBackground
    public static String func_146277_j() { return clipboard; }  // getClipboardString
    public void func_146278_c(int p0) { }  // drawBackground
    public void func_146279_a(String p0, int p1, int p2) { }  // drawHoveringText
    public void func_146280_a(net.minecraft.client.Minecraft p0, int p1, int p2) {  // setWorldAndResolution
        this.field_146297_k = p0;
        this.field_146296_j = p0.func_175599_af();
        this.field_146289_q = p0.field_71466_p;
        this.field_146294_l = p1;
        this.field_146295_m = p2;
        this.field_146292_n.clear();
        this.func_73866_w_();
    }
    public void func_146281_b() { }  // onGuiClosed
    public void func_146282_l() throws java.io.IOException { }  // handleKeyboardInput
    public void func_146283_a(java.util.List p0, int p1, int p2) { }  // drawHoveringText
    protected void func_146284_a(net.minecraft.client.gui.GuiButton p0) throws java.io.IOException { }  // actionPerformed
    public void func_146285_a(net.minecraft.item.ItemStack p0, int p1, int p2) { }  // renderToolTip
    protected void func_146286_b(int p0, int p1, int p2) { }  // mouseReleased
    public void func_175275_f(String p0) { field_146297_k.field_71439_g.func_71165_d(p0); }  // sendChatMessage
    public boolean func_175276_a(net.minecraft.util.text.ITextComponent p0) { return false; }  // handleComponentClick
    public <T extends net.minecraft.client.gui.GuiButton> T func_189646_b(T p0) { field_146292_n.add(p0); return p0; }  // addButton
    public java.util.List<String> func_191927_a(net.minecraft.item.ItemStack p0) { return new java.util.ArrayList<>(); }  // getItemToolTip
    public void func_73863_a(int p0, int p1, float p2) { }  // drawScreen
    protected void func_73864_a(int p0, int p1, int p2) throws java.io.IOException { }  // mouseClicked
    public void func_73866_w_() { }  // initGui
    /**
     * Returns false, unlike Minecraft's default of true, so screens here don't pause the game
     * unless they override it.
     */
    public boolean func_73868_f() { return false; }  // doesGuiPauseGame
    protected void func_73869_a(char p0, int p1) throws java.io.IOException { }  // keyTyped
    public void func_73876_c() { }  // updateScreen
}
