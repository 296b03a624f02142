/*
 * Defines the sculk catalyst, a sculk block with a BLOOM flag stored in metadata bit 0, a light
 * value of 0.4 and its own TileEntitySculkCatalyst. Its experience is fixed at 5, and a scheduled
 * tick on the server clears BLOOM, so anything that sets the flag must also schedule a tick for it
 * to reset.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.tile.TileEntitySculkCatalyst;

public final class BlockSculkCatalyst extends BlockSculk {

    /**
     * BLOOM is false in the default state and is the block's only property.
     */
    public static final PropertyBool BLOOM = PropertyBool.func_177716_a("bloom");
    public static final int BLOOM_TICKS = 8;

    public BlockSculkCatalyst() {
        super("sculk_catalyst", MapColor.field_151646_E, 3.0F,
                FFDSounds.SCULK_CATALYST, 5);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(BLOOM, false));
        func_149715_a(0.4F);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{BLOOM});
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Only bit 0 is read, so meta 3 gives bloom = true and other bits are ignored.
        return func_176223_P().func_177226_a(BLOOM, (meta & 1) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(BLOOM) ? 1 : 0;
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        // Every state carries a tile entity, whether or not it is blooming.
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntitySculkCatalyst();
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // Writes a state only on the server when BLOOM is set; a tick that arrives on a
        // non-blooming state does nothing.
        if (!world.field_72995_K && state.func_177229_b(BLOOM)) {
            world.func_180501_a(pos, state.func_177226_a(BLOOM, false), 3);
        }
    }
}
