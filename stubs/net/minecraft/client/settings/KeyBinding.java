// Stand-in for Minecraft 1.12.2's net.minecraft.client.settings.KeyBinding: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.settings;

public class KeyBinding {
    private final String field_74515_c;  // keyDescription
    private final String field_151471_f;  // keyCategory
    private int field_74512_d;  // keyCode
    private boolean field_74513_e;  // pressed

    public KeyBinding() {
        this("", 0, "");
    }
    public int func_151463_i() { return field_74512_d; }  // getKeyCode
    /**
     * Always false here; Minecraft's counts and uses up presses.
     */
    public boolean func_151468_f() { return false; }  // isPressed
    public boolean func_151470_d() { return field_74513_e; }  // isKeyDown
    public String func_151464_g() { return field_74515_c; }  // getKeyDescription
    public KeyBinding(String p0, int p1, String p2) {
        this.field_74515_c = p0;
        this.field_74512_d = p1;
        this.field_151471_f = p2;
    }

    // Forge's addition
    public boolean isActiveAndMatches(int keyCode) {
        return keyCode != 0 && keyCode == field_74512_d;
    }

}
