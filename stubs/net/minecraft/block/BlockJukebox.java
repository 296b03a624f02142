// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockJukebox: a jukebox and the record it holds.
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
 * Unlike Minecraft's jukebox, this stub has no use or break handling, so it never plays or ejects
 * a record on its own.
 */
public class BlockJukebox extends BlockContainer {
    public static final PropertyBool field_176432_a = PropertyBool.func_177716_a("has_record");

    protected BlockJukebox() {
        super(Material.field_151575_d, MapColor.field_151664_l);
        presetDefault(field_176432_a, false);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176432_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176432_a, meta > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176432_a) ? 1 : 0;
    }

    @Override
    public net.minecraft.tileentity.TileEntity func_149915_a(World world, int meta) {
        return new TileEntityJukebox();
    }

    @Override
    public net.minecraft.util.EnumBlockRenderType func_149645_b(IBlockState state) {
        return net.minecraft.util.EnumBlockRenderType.MODEL;
    }

    public static class TileEntityJukebox extends net.minecraft.tileentity.TileEntity {
        private ItemStack record = ItemStack.field_190927_a;

        @Override
        public void func_145839_a(net.minecraft.nbt.NBTTagCompound compound) {
            super.func_145839_a(compound);
            // Only the RecordItem compound is read. Minecraft's jukebox also falls back to an
            // integer Record item id, which this stub ignores. A missing tag resets the record to
            // empty here, where Minecraft leaves it unchanged.
            record = compound.func_150297_b("RecordItem", 10) ? new ItemStack(compound.func_74775_l("RecordItem")) : ItemStack.field_190927_a;
        }

        @Override
        public net.minecraft.nbt.NBTTagCompound func_189515_b(net.minecraft.nbt.NBTTagCompound compound) {
            super.func_189515_b(compound);
            if (!record.func_190926_b()) compound.func_74782_a("RecordItem", record.func_77955_b(new net.minecraft.nbt.NBTTagCompound()));
            return compound;
        }

        public ItemStack func_145856_a() {
            return record;
        }

        public void func_145857_a(ItemStack stack) {
            record = stack;
            func_70296_d();
        }
    }
}
