// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.IPlantable: something planted, with its plant type and state.
package net.minecraftforge.common;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public interface IPlantable {
    default EnumPlantType getPlantType(IBlockAccess world, BlockPos pos) {
        return EnumPlantType.Plains;
    }

    IBlockState getPlant(IBlockAccess world, BlockPos pos);
}
