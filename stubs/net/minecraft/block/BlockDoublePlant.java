// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockDoublePlant: a two-block plant with its variant and half.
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
 * Unlike the real plant, this stub does not override func_180671_f, so the upper half is judged by
 * the inherited grass, dirt or farmland test on the block below.
 */
public class BlockDoublePlant extends BlockBush {
    public static final PropertyEnum<EnumPlantType> field_176493_a = PropertyEnum.func_177709_a("variant", EnumPlantType.class);
    public static final PropertyEnum<EnumBlockHalf> field_176492_b = PropertyEnum.func_177709_a("half", EnumBlockHalf.class);
    public static final PropertyDirection field_181084_N = BlockHorizontal.field_185512_D;

    public BlockDoublePlant() {
        super(Material.field_151582_l);
        presetDefault(field_176493_a, EnumPlantType.SUNFLOWER, field_176492_b, EnumBlockHalf.LOWER);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176492_b, field_176493_a, field_181084_N);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return (meta & 8) > 0 ? func_176223_P().func_177226_a(field_176492_b, EnumBlockHalf.UPPER)
                : func_176223_P().func_177226_a(field_176492_b, EnumBlockHalf.LOWER).func_177226_a(field_176493_a, EnumPlantType.values()[meta & 7 % 6]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176492_b) == EnumBlockHalf.UPPER ? 8 : state.func_177229_b(field_176493_a).ordinal();
    }

    public static enum EnumBlockHalf implements IStringSerializable {
        UPPER,
        LOWER;

        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String toString() {
            return func_176610_l();
        }
    }

    public static enum EnumPlantType implements IStringSerializable {
        SUNFLOWER,
        SYRINGA,
        GRASS,
        FERN,
        ROSE,
        PAEONIA;

        /**
         * The real names for GRASS, FERN and ROSE carry a double_ prefix, but this stub returns
         * the bare lower-case name.
         */
        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String toString() {
            return func_176610_l();
        }

        public int func_176936_a() {
            return ordinal();
        }
    }
}
