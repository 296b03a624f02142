// Stand-in for Minecraft 1.12.2's net.minecraft.world.WorldProvider: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

public abstract class WorldProvider {
    private int dimension;

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }
}
