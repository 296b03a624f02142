// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockCake: a cake eaten a slice (bite) at a time.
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

public class BlockCake extends Block {
    public static final PropertyInteger field_176589_a = PropertyInteger.func_177719_a("bites", 0, 6);

    protected BlockCake() {
        super(Material.field_151568_F);
        presetDefault(field_176589_a, 0);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176589_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // The real cake sets the raw meta and throws for a value above 6, but this stub clamps it
        // instead, so meta 9 gives 6 bites.
        return func_176223_P().func_177226_a(field_176589_a, Math.min(meta, java.util.Collections.max(field_176589_a.func_177700_c())));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176589_a);
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }
}
