// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockStoneSlab: the stone slabs, half and double, with their variant.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;

public abstract class BlockStoneSlab extends BlockSlab {
    public static final PropertyEnum<EnumType> field_176556_M = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockStoneSlab() {
        super(Material.field_151576_e);
        presetDefault(field_176556_M, EnumType.STONE);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // The game's double slab also carries a seamless property, which this stub leaves out.
        return func_176552_j() ? new BlockStateContainer(this, field_176556_M) : new BlockStateContainer(this, field_176554_a, field_176556_M);
    }

    @Override
    public String func_150002_b(int meta) {
        return super.func_149739_a() + "." + EnumType.values()[meta & 7].func_176610_l();
    }

    @Override
    public IProperty<?> func_176551_l() {
        return field_176556_M;
    }

    @Override
    public Comparable<?> func_185674_a(ItemStack stack) {
        return EnumType.values()[stack.func_77960_j() & 7];
    }

    public static enum EnumType implements IStringSerializable {
        STONE,
        SAND,
        WOOD,
        COBBLESTONE,
        BRICK,
        SMOOTHBRICK,
        NETHERBRICK,
        QUARTZ;

        @Override
        public String func_176610_l() {
            // Gives sand, wood, smoothbrick and netherbrick, where the game uses sandstone,
            // wood_old, stone_brick and nether_brick.
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String toString() {
            return func_176610_l();
        }

        public int func_176624_a() {
            return ordinal();
        }
    }
}
