// Stand-in for Minecraft 1.12.2's net.minecraft.world.EnumSkyBlock: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

public enum EnumSkyBlock {
    SKY(15),
    BLOCK(0);

    public final int field_77198_c;

    EnumSkyBlock(int defaultLightValue) {
        this.field_77198_c = defaultLightValue;
    }
}
