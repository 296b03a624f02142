// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemBlock: the item of a block, placing it on use.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemBlock extends Item implements Block.ItemBlockAccess {
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
        // Minecraft fills the block-to-item map outside this constructor; in this stub each new
        // ItemBlock maps its block, replacing any earlier item.
        BLOCK_TO_ITEM.put(block, this);
    }

    @Override
    public Block block() {
        return field_150939_a;
    }

    public Block func_179223_d() {
        return field_150939_a;
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        IBlockState current = world.func_180495_p(pos);
        if (!current.func_177230_c().func_176200_f(world, pos)) pos = pos.func_177972_a(facing);
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_190926_b() || !player.func_175151_a(pos, facing, stack) || !world.func_190527_a(field_150939_a, pos, false, facing, null)) return EnumActionResult.FAIL;
        int meta = func_77647_b(stack.func_77960_j());
        IBlockState state = field_150939_a.getStateForPlacement(world, pos, facing, hitX, hitY, hitZ, meta, player, hand);
        // Unlike Minecraft, no placement sound is played before the stack shrinks.
        if (placeBlockAt(stack, player, world, pos, facing, hitX, hitY, hitZ, state)) stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }

    public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, BlockPos pos, EnumFacing side, float hitX, float hitY, float hitZ, IBlockState newState) {
        if (!world.func_180501_a(pos, newState, 11)) return false;
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() == field_150939_a) {
            func_179224_a(world, player, pos, stack);
            field_150939_a.func_180633_a(world, pos, state, player, stack);
        }
        return true;
    }

    public static boolean func_179224_a(World world, EntityPlayer player, BlockPos pos, ItemStack stack) {
        // Minecraft skips this without a server, refuses ops-only tile entities for non-ops and
        // returns false when the merge changes nothing; this stub applies the tag whenever a tile
        // entity exists.
        net.minecraft.nbt.NBTTagCompound data = stack.func_179543_a("BlockEntityTag");
        net.minecraft.tileentity.TileEntity tile = data == null ? null : world.func_175625_s(pos);
        if (tile == null) return false;
        net.minecraft.nbt.NBTTagCompound merged = tile.func_189515_b(new net.minecraft.nbt.NBTTagCompound());
        merged.func_179237_a(data);
        merged.func_74768_a("x", pos.func_177958_n());
        merged.func_74768_a("y", pos.func_177956_o());
        merged.func_74768_a("z", pos.func_177952_p());
        tile.func_145839_a(merged);
        tile.func_70296_d();
        return true;
    }

    public boolean func_179222_a(World world, BlockPos pos, EnumFacing side, EntityPlayer player, ItemStack stack) {
        return field_150939_a.func_176198_a(world, pos, side);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return field_150939_a.func_149739_a();
    }

    @Override
    public String func_77658_a() {
        return field_150939_a.func_149739_a();
    }

    @Override
    public CreativeTabs func_77640_w() {
        return field_150939_a.func_149708_J();
    }

    @Override
    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        if (func_194125_a(tab)) field_150939_a.func_149666_a(tab, items);
    }
}
