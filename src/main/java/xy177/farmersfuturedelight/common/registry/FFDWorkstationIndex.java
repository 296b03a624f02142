package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;

import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * The workstation blocks of a loaded chunk: every block with a profession mapping.
 */
public final class FFDWorkstationIndex {
    private FFDWorkstationIndex() {}

    public static List<BlockPos> getWorkstations(WorldServer world, Chunk chunk) {
        // A state counts when at least one profession maps to it.
        return find(world, chunk, state -> !FFDProfessionWorkstations.findMappings(state).isEmpty());
    }

    /** The positions in the chunk, within the world's build height, whose block state matches. */
    static List<BlockPos> find(WorldServer world, Chunk chunk, Predicate<IBlockState> matches) {
        List<BlockPos> found = new ArrayList<>();
        // A chunk coordinate shifted by 4 is the block coordinate of its corner, e.g. chunk x 3
        // gives block x 48.
        int baseX = chunk.field_76635_g << 4;
        int baseZ = chunk.field_76647_h << 4;
        // Every block of every layer is read, 256 per layer, so the 384 layers from -64 to 319
        // cost 98304 lookups per chunk.
        for (int y = FFDHeightHooks.minY(world); y < FFDHeightHooks.maxYExclusive(world); y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    BlockPos pos = new BlockPos(baseX + x, y, baseZ + z);
                    if (matches.test(world.func_180495_p(pos))) found.add(pos);
                }
            }
        }
        return found;
    }
}
