// Stand-in for Minecraft 1.12.2's net.minecraft.world.IBlockAccess: read access to a world's blocks and tile entities.
package net.minecraft.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;

public interface IBlockAccess {
    IBlockState func_180495_p(BlockPos pos);

    TileEntity func_175625_s(BlockPos pos);

    boolean func_175623_d(BlockPos pos);

    int func_175627_a(BlockPos pos, EnumFacing direction);

    WorldType func_175624_G();

    int func_175626_b(BlockPos pos, int lightValue);

    net.minecraft.world.biome.Biome func_180494_b(BlockPos pos);

    /**
     * _default is ignored here; Forge's World returns it for invalid or unloaded positions.
     */
    default boolean isSideSolid(BlockPos pos, EnumFacing side, boolean _default) {
        return func_180495_p(pos).isSideSolid(this, pos, side);
    }
}
