// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockPumpkin: a pumpkin facing one of the four horizontal directions.
package net.minecraft.block;

import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

public class BlockPumpkin extends BlockHorizontal {
    protected BlockPumpkin() {
        // Takes the material's map colour rather than Minecraft's own pumpkin colour, and builds
        // no golems when placed.
        super(net.minecraft.block.material.Material.field_151572_C);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_185512_D);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_185512_D, EnumFacing.func_176731_b(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_185512_D).func_176736_b();
    }
}
