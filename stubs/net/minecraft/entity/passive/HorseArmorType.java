// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.HorseArmorType: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

public enum HorseArmorType {
    NONE(0),
    IRON(5),
    GOLD(7),
    DIAMOND(11);

    private final int protection;

    HorseArmorType(int protection) {
        this.protection = protection;
    }

    public int func_188578_c() {
        return protection;
    }
}
