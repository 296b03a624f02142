// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockNewLog: acacia and dark oak logs.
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

public class BlockNewLog extends BlockLog {
    public static final PropertyEnum<BlockPlanks.EnumType> field_176300_b = PropertyEnum.func_177707_a("variant", BlockPlanks.EnumType.class,
            type -> type.func_176839_a() >= 4);

    public BlockNewLog() {
        super();
        presetDefault(field_176300_b, BlockPlanks.EnumType.ACACIA);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176300_b, field_176299_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        IBlockState state = func_176223_P().func_177226_a(field_176300_b, BlockPlanks.EnumType.func_176837_a((meta & 3) + 4));
        // Axis bits map by enum order here, so 0 gives X, 4 gives Y, 8 gives Z and 12 gives NONE;
        // Minecraft's log reads 0 as Y and 4 as X. For example, meta 5 is DARK_OAK along Y here
        // but along X in Minecraft.
        return state.func_177226_a(field_176299_a, EnumAxis.values()[(meta & 12) >> 2]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Writes back in the same order, so DARK_OAK along Y gives 1 | 4 = 5 here, where Minecraft
        // gives 1.
        return state.func_177229_b(field_176300_b).func_176839_a() - 4 | state.func_177229_b(field_176299_a).ordinal() << 2;
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176300_b).func_176839_a() - 4;
    }
}
