// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockRotatedPillar: a block lying along one axis.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;

/**
 * There is no placement handling, so the axis is not taken from the clicked face as in Minecraft's
 * pillar.
 */
public class BlockRotatedPillar extends Block {
    public static final PropertyEnum<EnumFacing.Axis> field_176298_M = PropertyEnum.func_177709_a("axis", EnumFacing.Axis.class);

    protected BlockRotatedPillar(Material material) {
        super(material);
        presetDefault(field_176298_M, EnumFacing.Axis.Y);
    }

    protected BlockRotatedPillar(Material material, MapColor color) {
        super(material, color);
        presetDefault(field_176298_M, EnumFacing.Axis.Y);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176298_M);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        EnumFacing.Axis axis = (meta & 12) == 4 ? EnumFacing.Axis.X : (meta & 12) == 8 ? EnumFacing.Axis.Z : EnumFacing.Axis.Y;
        return func_176223_P().func_177226_a(field_176298_M, axis);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        EnumFacing.Axis axis = state.func_177229_b(field_176298_M);
        return axis == EnumFacing.Axis.X ? 4 : axis == EnumFacing.Axis.Z ? 8 : 0;
    }
}
