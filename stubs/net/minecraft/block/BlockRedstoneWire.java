// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockRedstoneWire: redstone dust with its side connections and power.
package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Sides stay as stored because nothing looks at the neighbours, and power never changes because
 * nothing updates or spreads it. Minecraft's wire works out both from the blocks around it.
 */
public class BlockRedstoneWire extends Block {
    public static final PropertyEnum<EnumAttachPosition> field_176348_a = PropertyEnum.func_177709_a("north", EnumAttachPosition.class);
    public static final PropertyEnum<EnumAttachPosition> field_176347_b = PropertyEnum.func_177709_a("east", EnumAttachPosition.class);
    public static final PropertyEnum<EnumAttachPosition> field_176349_M = PropertyEnum.func_177709_a("south", EnumAttachPosition.class);
    public static final PropertyEnum<EnumAttachPosition> field_176350_N = PropertyEnum.func_177709_a("west", EnumAttachPosition.class);
    public static final PropertyInteger field_176351_O = PropertyInteger.func_177719_a("power", 0, 15);

    public BlockRedstoneWire() {
        super(Material.field_151594_q);
        presetDefault(field_176348_a, EnumAttachPosition.NONE, field_176347_b, EnumAttachPosition.NONE, field_176349_M, EnumAttachPosition.NONE,
                field_176350_N, EnumAttachPosition.NONE, field_176351_O, 0);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176348_a, field_176347_b, field_176349_M, field_176350_N, field_176351_O);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Metadata above the highest power is clamped to it here; Minecraft sets the value
        // directly.
        return func_176223_P().func_177226_a(field_176351_O, Math.min(meta, java.util.Collections.max(field_176351_O.func_177700_c())));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176351_O);
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public static enum EnumAttachPosition implements IStringSerializable {
        UP,
        SIDE,
        NONE;

        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
