// Stand-in for Minecraft 1.12.2's net.minecraft.item.EnumDyeColor: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

import net.minecraft.util.IStringSerializable;

public enum EnumDyeColor implements IStringSerializable {
    WHITE(0, 15, "white", 16383998),
    ORANGE(1, 14, "orange", 16351261),
    MAGENTA(2, 13, "magenta", 13061821),
    LIGHT_BLUE(3, 12, "light_blue", 3847130),
    YELLOW(4, 11, "yellow", 16701501),
    LIME(5, 10, "lime", 8439583),
    PINK(6, 9, "pink", 15961002),
    GRAY(7, 8, "gray", 4673362),
    SILVER(8, 7, "silver", 10329495),
    CYAN(9, 6, "cyan", 1481884),
    PURPLE(10, 5, "purple", 8991416),
    BLUE(11, 4, "blue", 3949738),
    BROWN(12, 3, "brown", 8606770),
    GREEN(13, 2, "green", 6192150),
    RED(14, 1, "red", 11546150),
    BLACK(15, 0, "black", 1908001);

    private final int meta;
    private final int dyeDamage;
    private final String name;
    private final int colorValue;

    EnumDyeColor(int meta, int dyeDamage, String name, int colorValue) {
        this.meta = meta;
        this.dyeDamage = dyeDamage;
        this.name = name;
        this.colorValue = colorValue;
    }

    public int func_176765_a() {
        return meta;
    }

    public int func_176767_b() {
        return dyeDamage;
    }

    public float[] func_193349_f() {
        return new float[] {(colorValue >> 16 & 255) / 255.0F, (colorValue >> 8 & 255) / 255.0F, (colorValue & 255) / 255.0F};
    }

    /**
     * Both lookups here keep the low four bits of any int; Minecraft turns out-of-range input into
     * 0, so damage 17 gives RED here but BLACK there.
     */
    public static EnumDyeColor func_176766_a(int damage) {
        return values()[15 - (damage & 15)];
    }

    public static EnumDyeColor func_176764_b(int meta) {
        return values()[meta & 15];
    }

    @Override
    public String func_176610_l() {
        return name;
    }
}
