// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.MapDecoration: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage;

public class MapDecoration {
    public static enum Type {
        PLAYER, FRAME, RED_MARKER, BLUE_MARKER, TARGET_X, TARGET_POINT, PLAYER_OFF_MAP, PLAYER_OFF_LIMITS, MANSION, MONUMENT
    }

    private final Type field_191181_a;  // type
    private final byte field_176115_b;  // x
    private final byte field_176116_c;  // y
    private final byte field_176114_d;  // rotation

    public MapDecoration(Type type, byte x, byte y, byte rotation) {
        this.field_191181_a = type;
        this.field_176115_b = x;
        this.field_176116_c = y;
        this.field_176114_d = rotation;
    }

    public byte func_176111_d() { return field_176114_d; }  // getRotation
    public byte func_176112_b() { return field_176115_b; }  // getX
    public byte func_176113_c() { return field_176116_c; }  // getY
    public net.minecraft.world.storage.MapDecoration.Type func_191179_b() { return field_191181_a; }  // getType
    /**
     * Always false; vanilla returns true for frame, target and structure markers.
     */
    public boolean func_191180_f() { return false; }  // renderOnFrame

    // Forge's addition: true when the decoration drew itself.
    public boolean render(int index) { return false; }
}
