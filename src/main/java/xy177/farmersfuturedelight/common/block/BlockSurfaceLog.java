/*
 * A stripped-log subtype that counts as wood and can sustain leaves. Breaking it asks each block
 * around it to begin leaf decay. The two constructors differ only in the sound, which defaults to
 * the wood SoundType field.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public final class BlockSurfaceLog extends BlockStrippedLog {
    public BlockSurfaceLog(String name, MapColor end_color) {
        this(name, end_color, SoundType.field_185848_a);
    }

    public BlockSurfaceLog(String name, MapColor end_color, SoundType sound) {
        super(name, end_color);
        func_149672_a(sound);
    }

    @Override
    public boolean isWood(IBlockAccess world, BlockPos pos) { return true; }

    @Override
    public boolean canSustainLeaves(IBlockState state, IBlockAccess world, BlockPos pos) { return true; }

    @Override
    public void func_180663_b(World worldIn, BlockPos pos, IBlockState state) {
        super.func_180663_b(worldIn, pos, state);
        // Returns early when the surrounding horizontal area is not loaded, so the scan below
        // never reads unloaded chunks.
        if (!worldIn.func_175707_a(pos.func_177982_a(-1, 0, -1), pos.func_177982_a(1, 0, 1))) return;
        // Visits all 27 positions of the 3×3×3 cube centred on the broken log, including the log's
        // own position, and lets each block's own beginLeavesDecay decide whether it reacts.
        for (BlockPos.MutableBlockPos mutablePos : BlockPos.func_177975_b(pos.func_177982_a(-1, -1, -1), pos.func_177982_a(1, 1, 1))) {
            IBlockState iblockstate = worldIn.func_180495_p(mutablePos);
            iblockstate.func_177230_c().beginLeavesDecay(iblockstate, worldIn, mutablePos);
        }
    }
}
