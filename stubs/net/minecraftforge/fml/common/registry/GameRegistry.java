// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.registry.GameRegistry: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.registry;

public class GameRegistry {
    private static final java.util.List<net.minecraftforge.fml.common.IWorldGenerator> worldGenerators = new java.util.ArrayList<>();

    public static void registerWorldGenerator(net.minecraftforge.fml.common.IWorldGenerator generator, int modGenerationWeight) {
        // The weight is ignored and generators run in registration order; Forge sorts them by this
        // weight.
        if (!worldGenerators.contains(generator)) worldGenerators.add(generator);
    }

    /** Runs the registered world generators for a chunk, as Forge does when the chunk is populated. */
    public static void generateWorld(int chunkX, int chunkZ, net.minecraft.world.World world, net.minecraft.world.gen.IChunkGenerator chunkGenerator,
                                     net.minecraft.world.chunk.IChunkProvider chunkProvider) {
        long worldSeed = world.func_72905_C();
        java.util.Random random = new java.util.Random(worldSeed);
        long xSeed = random.nextLong() >> 2 + 1L;
        long zSeed = random.nextLong() >> 2 + 1L;
        long chunkSeed = (xSeed * chunkX + zSeed * chunkZ) ^ worldSeed;
        for (net.minecraftforge.fml.common.IWorldGenerator generator : worldGenerators) {
            random.setSeed(chunkSeed);
            generator.generate(random, chunkX, chunkZ, world, chunkGenerator, chunkProvider);
        }
    }

    public static void registerTileEntity(Class<? extends net.minecraft.tileentity.TileEntity> tileEntityClass, net.minecraft.util.ResourceLocation key) {
        net.minecraft.tileentity.TileEntity.register(key.toString(), tileEntityClass);
    }

    public static void addSmelting(net.minecraft.item.ItemStack input, net.minecraft.item.ItemStack output, float xp) {
        net.minecraft.item.crafting.FurnaceRecipes.func_77602_a().func_151394_a(input, output, xp);
    }
}
