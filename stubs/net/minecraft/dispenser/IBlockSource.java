// Stand-in for Minecraft 1.12.2's net.minecraft.dispenser.IBlockSource: the dispenser that is dispensing, with its world and position.
package net.minecraft.dispenser;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public interface IBlockSource extends IPosition {
    World func_82618_k();

    BlockPos func_180699_d();

    IBlockState func_189992_e();

    <T extends TileEntity> T func_150835_j();
}
