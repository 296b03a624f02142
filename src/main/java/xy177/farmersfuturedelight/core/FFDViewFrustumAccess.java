package xy177.farmersfuturedelight.core;

import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.util.math.BlockPos;

/**
 * Lets code reach the view frustum's render chunk at a position through this interface.
 */
public interface FFDViewFrustumAccess {
    /**
     * Takes a block position rather than render-chunk coordinates.
     */
    RenderChunk ffd$getRenderChunk(BlockPos position);
}
