/*
 * Dispatches Forge's per-chunk generation by dimension id. Overworld chunks (0) get flowers,
 * bamboo, cherry groves, mangrove swamps and then structures. Nether chunks (-1) get ancient
 * debris and blackstone, each only when its block is registered, plus extra decoration when the
 * Nether API check accepts the world. Every other dimension gets nothing. The static
 * hasNearbyFlower is used when a tree grows, not during generation.
 */
package xy177.farmersfuturedelight.common;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFlower;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.fml.common.IWorldGenerator;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.world.nether.NetherApiCompat;
import xy177.farmersfuturedelight.common.worldgen.FFDModernStructures;
import xy177.farmersfuturedelight.common.worldgen.WorldGenAncientDebris;
import xy177.farmersfuturedelight.common.worldgen.WorldGenBlackstoneOre;
import xy177.farmersfuturedelight.common.worldgen.WorldGenCherryGrove;
import xy177.farmersfuturedelight.common.worldgen.WorldGenMangroveSwamp;
import xy177.farmersfuturedelight.common.worldgen.WorldGenModernBamboo;
import xy177.farmersfuturedelight.common.worldgen.WorldGenModernFlowers;

/**
 * The world generator the features and structures hang on, run by Forge for every populated chunk.
 */
public final class FFDWorldGenerator implements IWorldGenerator {
    /**
     * Single shared instances serve every Nether chunk.
     */
    private static final WorldGenAncientDebris ANCIENT_DEBRIS = new WorldGenAncientDebris();
    private static final WorldGenBlackstoneOre BLACKSTONE = new WorldGenBlackstoneOre();

    @Override
    public void generate(Random random, int chunkX, int chunkZ, World world, IChunkGenerator chunkGenerator, IChunkProvider chunkProvider) {
        int dimension = world.field_73011_w.getDimension();
        if (dimension == 0) {
            WorldGenModernFlowers.generate(random, chunkX, chunkZ, world,
                    world.func_180494_b(new BlockPos(chunkX * 16 + 16, 0, chunkZ * 16 + 16)));
            WorldGenModernBamboo.generate(world, chunkX, chunkZ);
            WorldGenCherryGrove.generate(world, chunkX, chunkZ);
            WorldGenMangroveSwamp.generate(world, chunkX, chunkZ);
            FFDModernStructures.generate(world, chunkX, chunkZ);
        } else if (dimension == -1) {
            // With one block not registered, only that feature is skipped and the others still
            // run.
            if (FFDItems.isBlockRegistered(FFDBlocks.ANCIENT_DEBRIS)) ANCIENT_DEBRIS.generate(world, chunkX, chunkZ);
            if (FFDItems.isBlockRegistered(FFDBlocks.BLACKSTONE)) BLACKSTONE.generate(world, random, chunkX, chunkZ);
            if (NetherApiCompat.isWorld(world)) NetherApiCompat.decorate(world, random, chunkX, chunkZ);
        }
    }

    /**
     * A flower within two blocks sideways and one up or down of the tree's base, the range in
     * which a grown tree counts as planted near flowers.
     */
    public static boolean hasNearbyFlower(World world, BlockPos pos) {
        // Scans a 5x3x5 box of 75 positions, both corners included, and stops at the first flower
        // found.
        for (BlockPos candidate : BlockPos.func_177980_a(pos.func_177982_a(-2, -1, -2), pos.func_177982_a(2, 1, 2))) {
            Block block = world.func_180495_p(candidate).func_177230_c();
            // Vanilla flowers are matched by class, and the listed mod flowers by block identity.
            if (block instanceof BlockFlower || block == FFDBlocks.CORNFLOWER || block == FFDBlocks.LILY_OF_THE_VALLEY
                    || block == FFDBlocks.WITHER_ROSE || block == FFDBlocks.TORCHFLOWER) {
                return true;
            }
        }
        return false;
    }
}
