// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockWall: a wall with its up/side connections and variant.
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

public class BlockWall extends Block {
    public static final PropertyBool field_176256_a = PropertyBool.func_177716_a("up");
    public static final PropertyBool field_176254_b = PropertyBool.func_177716_a("north");
    public static final PropertyBool field_176257_M = PropertyBool.func_177716_a("east");
    public static final PropertyBool field_176258_N = PropertyBool.func_177716_a("south");
    public static final PropertyBool field_176259_O = PropertyBool.func_177716_a("west");
    public static final PropertyEnum<EnumType> field_176255_P = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockWall(Block modelBlock) {
        // Only the material is copied from the model block; the game also copies its hardness, a
        // third of its resistance and its sound.
        super(modelBlock.func_149688_o(modelBlock.func_176223_P()));
        presetDefault(field_176256_a, false, field_176254_b, false, field_176257_M, false, field_176258_N, false, field_176259_O, false, field_176255_P, EnumType.NORMAL);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176256_a, field_176254_b, field_176257_M, field_176259_O, field_176258_N, field_176255_P);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Meta 3 gives MOSSY here through the mask, while the game maps any meta past 1 to NORMAL.
        return func_176223_P().func_177226_a(field_176255_P, EnumType.values()[meta & 1]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176255_P).ordinal();
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public static enum EnumType implements IStringSerializable {
        NORMAL,
        MOSSY;

        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String toString() {
            return func_176610_l();
        }

        public int func_176657_a() {
            return ordinal();
        }
    }
}
