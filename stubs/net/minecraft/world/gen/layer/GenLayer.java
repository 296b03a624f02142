// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.layer.GenLayer: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.layer;

public abstract class GenLayer {
    protected GenLayer field_75909_a;
    protected long field_75907_b;

    public GenLayer(long baseSeed) {
        // The seed is kept unmixed here. Minecraft scrambles it first.
        this.field_75907_b = baseSeed;
    }

    /** The biome ids of an area, row by row. */
    public abstract int[] func_75904_a(int areaX, int areaY, int areaWidth, int areaHeight);
}
