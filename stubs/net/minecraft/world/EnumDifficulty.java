// Stand-in for Minecraft 1.12.2's net.minecraft.world.EnumDifficulty: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

public enum EnumDifficulty {
    PEACEFUL("options.difficulty.peaceful"),
    EASY("options.difficulty.easy"),
    NORMAL("options.difficulty.normal"),
    HARD("options.difficulty.hard");

    private final String translationKey;

    EnumDifficulty(String translationKey) {
        this.translationKey = translationKey;
    }

    public int func_151525_a() {
        return ordinal();
    }

    public static EnumDifficulty func_151523_a(int id) {
        return values()[id % values().length];
    }

    public String func_151526_b() {
        return translationKey;
    }
}
