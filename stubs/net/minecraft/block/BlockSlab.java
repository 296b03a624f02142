// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockSlab: a half block, top or bottom, and its double form.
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

public abstract class BlockSlab extends Block {
    public static final PropertyEnum<EnumBlockHalf> field_176554_a = PropertyEnum.func_177709_a("half", EnumBlockHalf.class);

    public BlockSlab(Material material) {
        this(material, material.func_151565_r());
    }

    public BlockSlab(Material material, MapColor color) {
        super(material, color);
        // Unlike Minecraft's slab constructor, this sets no light opacity, and the class has no
        // half-height bounding box for single slabs.
        this.field_149787_q = func_176552_j();
        presetDefault(field_176554_a, EnumBlockHalf.BOTTOM);
    }

    public abstract String func_150002_b(int meta);

    public abstract boolean func_176552_j();

    public abstract IProperty<?> func_176551_l();

    public abstract Comparable<?> func_185674_a(net.minecraft.item.ItemStack stack);

    @Override
    public boolean func_149662_c(IBlockState state) {
        return func_176552_j();
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return func_176552_j();
    }

    public static enum EnumBlockHalf implements IStringSerializable {
        TOP,
        BOTTOM;

        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String toString() {
            return func_176610_l();
        }
    }
}
