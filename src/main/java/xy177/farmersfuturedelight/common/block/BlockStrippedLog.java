/*
 * Builds a wooden pillar block whose axis handling comes from BlockRotatedPillar. It can be
 * harvested with any axe, can burn, and reports one map colour.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.BlockRotatedPillar;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

/**
 * A stripped log (or wood) lying along an axis; the end faces show endColor on maps.
 */
public class BlockStrippedLog extends BlockRotatedPillar {
    private final MapColor endColor;

    public BlockStrippedLog(String name, MapColor endColor) {
        // The colour goes to the parent as the block's map colour and is also kept in a field for
        // the override below.
        super(Material.field_151575_d, endColor);
        this.endColor = endColor;
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(2.0F);
        func_149672_a(SoundType.field_185848_a);
        // Harvest level 0 lets any axe harvest the block.
        setHarvestLevel("axe", 0);
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The same colour is returned for every axis and position.
        return endColor;
    }

    @Override
    public boolean isWood(IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public int getFlammability(IBlockAccess world, BlockPos pos, EnumFacing face) {
        // Flammability and spread speed are both 5, for every face.
        return 5;
    }

    @Override
    public int getFireSpreadSpeed(IBlockAccess world, BlockPos pos, EnumFacing face) {
        return 5;
    }
}
