// Stand-in for Minecraft 1.12.2's net.minecraft.world.WorldProviderHell: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

public class WorldProviderHell extends WorldProvider {
    @Override
    public DimensionType func_186058_p() {
        return DimensionType.NETHER;
    }
}
