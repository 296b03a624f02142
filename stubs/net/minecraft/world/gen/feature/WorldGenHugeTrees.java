// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.feature.WorldGenHugeTrees: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.feature;

public abstract class WorldGenHugeTrees extends WorldGenAbstractTree {
    public WorldGenHugeTrees(boolean notify) {
        super(notify);
    }
}
