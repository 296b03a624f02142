/*
 * Grows mangrove trees in a chunk when the mangrove swamp biome appears in it or its +x, +z and
 * diagonal neighbours. It runs only if the legacy config flag is set or the world has extended
 * height. A per-chunk Random makes placement repeatable, and a Forge TREE decorate event can
 * cancel it. Each of 25 attempts picks a column, sinks through up to five water blocks and hands
 * that spot to WorldGenMangroveTree.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.event.terraingen.TerrainGen;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Places mangrove trees in chunks that contain the mangrove swamp biome, using a random stream
 * seeded from the world seed and chunk coordinates.
 */
public final class WorldGenMangroveSwamp {
    private WorldGenMangroveSwamp() {}

    public static void generate(World world, int chunkX, int chunkZ) {
        if ((!FFDConfig.legacyMangroveSwampGeneration && !FFDHeightHooks.isExtended(world))
                || !containsSwamp(world, chunkX, chunkZ)) {
            return;
        }

        // The same world seed and chunk always give the same layout; the int coordinates are
        // widened to long before multiplying.
        Random random = new Random(world.func_72905_C()
                ^ 0x28929a6589db3ca9L
                ^ chunkX * 341873128712L
                ^ chunkZ * 132897987541L);
        BlockPos origin = new BlockPos(chunkX << 4, 0, chunkZ << 4);
        if (!TerrainGen.decorate(world, random, origin, DecorateBiomeEvent.Decorate.EventType.TREE)) {
            return;
        }

        // Columns are offset by 8, for example x 40 to 55 for chunkX 2, spanning neighbour chunks;
        // hence the 2×2 biome check.
        int startX = origin.func_177958_n() + 8;
        int startZ = origin.func_177952_p() + 8;
        for (int i = 0; i < 25; ++i) {
            int x = startX + random.nextInt(16);
            int z = startZ + random.nextInt(16);
            BlockPos position = new BlockPos(x, world.func_189649_b(x, z), z);
            if (world.func_180494_b(position) != FFDBiomes.MANGROVE_SWAMP) {
                continue;
            }

            int depth = 0;
            // Descends from the height-map top until the block below blocks movement, counting
            // water blocks entered. A sixth water block ends the loop with no tree.
            while (depth <= 5 && !world.func_180495_p(position.func_177977_b()).func_185904_a().func_76230_c()
                    && position.func_177956_o() > FFDHeightHooks.minY(world)) {
                position = position.func_177977_b();
                if (world.func_180495_p(position).func_185904_a() == Material.field_151586_h) {
                    ++depth;
                }
            }

            if (depth <= 5) {
                WorldGenMangroveTree.generate(world, random, position,
                        random.nextFloat() < 0.85F);
            }
        }
    }

    private static boolean containsSwamp(World world, int chunkX, int chunkZ) {
        int swampId = Biome.func_185362_a(FFDBiomes.MANGROVE_SWAMP);
        for (int x = 0; x <= 1; ++x) {
            for (int z = 0; z <= 1; ++z) {
                Chunk chunk = world.func_72863_F().func_186026_b(chunkX + x, chunkZ + z);
                if (chunk == null) {
                    continue;
                }
                for (byte id : chunk.func_76605_m()) {
                    // Biome bytes are masked to 0–255 before comparing with the ID; unloaded
                    // chunks are skipped.
                    if ((id & 0xff) == swampId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
