package xy177.farmersfuturedelight.common.registry;

import java.util.List;

import net.minecraft.block.BlockBed;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;

/**
 * The bed blocks of a loaded chunk, both halves; callers pick the part they need.
 */
public final class FFDVillagerBedIndex {
    private FFDVillagerBedIndex() {}

    public static List<BlockPos> getBeds(WorldServer world, Chunk chunk) {
        // Every block that is a BlockBed counts, so each bed appears twice, once for each half.
        return FFDWorkstationIndex.find(world, chunk, state -> state.func_177230_c() instanceof BlockBed);
    }
}
