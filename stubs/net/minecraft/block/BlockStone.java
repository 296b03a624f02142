// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockStone: stone and its six variants.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;

public class BlockStone extends Block {
    public static final PropertyEnum<EnumType> field_176247_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockStone() {
        super(Material.field_151576_e);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176247_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // A meta past the last variant gives SMOOTH_ANDESITE here and a negative one throws, while
        // the game's class maps any out-of-range meta to STONE.
        return func_176223_P().func_177226_a(field_176247_a, EnumType.values()[Math.min(meta, EnumType.values().length - 1)]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176247_a).ordinal();
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return func_176201_c(state);
    }

    public static enum EnumType implements IStringSerializable {
        STONE,
        GRANITE,
        SMOOTH_GRANITE,
        DIORITE,
        SMOOTH_DIORITE,
        ANDESITE,
        SMOOTH_ANDESITE;

        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String toString() {
            return func_176610_l();
        }

        public int func_176642_a() {
            return ordinal();
        }
    }
}
