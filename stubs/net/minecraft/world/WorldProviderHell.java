// Stand-in for Minecraft 1.12.2's net.minecraft.world.WorldProviderHell: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

/**
 * Biomes are not fixed to hell here, unlike in vanilla.
 */
public class WorldProviderHell extends WorldProvider {
    @Override
    public DimensionType func_186058_p() {
        return DimensionType.NETHER;
    }

    @Override
    public net.minecraft.world.gen.IChunkGenerator func_186060_c() {
        return new net.minecraft.world.gen.ChunkGeneratorHell(field_76579_a, field_76579_a.func_72912_H().func_76089_r(), field_76579_a.func_72905_C());
    }
}
