// Stand-in for Minecraft 1.12.2's net.minecraft.world.BossInfo: a boss bar's name, progress, colour and style.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.util.text.ITextComponent;

/**
 * The uniqueId argument is dropped here, while the game's BossInfo keeps it as the bar's id.
 */
public abstract class BossInfo {
    protected ITextComponent field_186749_b;
    protected float field_186750_c;
    protected Color field_186751_d;
    protected Overlay field_186752_e;

    public BossInfo(UUID uniqueId, ITextComponent name, Color color, Overlay overlay) {
        this.field_186749_b = name;
        this.field_186751_d = color;
        this.field_186752_e = overlay;
        this.field_186750_c = 1.0F;
    }

    public void func_186739_a(ITextComponent name) {
        this.field_186749_b = name;
    }

    public void func_186735_a(float percent) {
        this.field_186750_c = percent;
    }

    public static enum Color {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE;
    }

    public static enum Overlay {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20;
    }
}
