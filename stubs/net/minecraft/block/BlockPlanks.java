// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockPlanks: planks of the six woods.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;

public class BlockPlanks extends Block {
    public static final PropertyEnum<EnumType> field_176383_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockPlanks() {
        super(Material.field_151575_d);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176383_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Metadata above 5 is clamped to DARK_OAK here, where Minecraft's planks fall back to OAK;
        // a negative value throws here.
        return func_176223_P().func_177226_a(field_176383_a, EnumType.values()[Math.min(meta, EnumType.values().length - 1)]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176383_a).ordinal();
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return func_176201_c(state);
    }

    public static enum EnumType implements IStringSerializable {
        OAK(MapColor.field_151663_o),
        SPRUCE(MapColor.field_151654_J),
        BIRCH(MapColor.field_151658_d),
        JUNGLE(MapColor.field_151664_l),
        ACACIA(MapColor.field_151676_q),
        DARK_OAK(MapColor.field_151650_B);

        private final MapColor mapColor;

        EnumType(MapColor mapColor) {
            this.mapColor = mapColor;
        }

        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String toString() {
            return func_176610_l();
        }

        public int func_176839_a() {
            return ordinal();
        }

        public MapColor func_181070_c() {
            return mapColor;
        }

        public static EnumType func_176837_a(int meta) {
            return values()[meta < 0 || meta >= values().length ? 0 : meta];
        }
    }
}
