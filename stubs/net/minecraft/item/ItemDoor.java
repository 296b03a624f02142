// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemDoor: the item of a two-block door, placing both halves on use.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemDoor extends Item {
    private final Block block;

    public ItemDoor(Block block) {
        this.block = block;
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        if (facing != EnumFacing.UP) return EnumActionResult.FAIL;
        if (!world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos)) pos = pos.func_177972_a(facing);
        ItemStack stack = player.func_184586_b(hand);
        if (!player.func_175151_a(pos, facing, stack) || !block.func_176196_c(world, pos)) return EnumActionResult.FAIL;
        EnumFacing front = EnumFacing.func_176733_a(player.field_70177_z);
        BlockPos left = pos.func_177972_a(front.func_176735_f());
        BlockPos right = pos.func_177972_a(front.func_176746_e());
        // The hinge goes on the side with more solid blocks, or away from a door of the same kind to make a double door;
        // where neither decides, on the side of the top face the player clicked.
        boolean doorLeft = isDoor(world, left), doorRight = isDoor(world, right);
        int solidLeft = solidCount(world, left), solidRight = solidCount(world, right);
        int x = front.func_82601_c(), z = front.func_82599_e();
        boolean hingeRight = doorLeft && !doorRight || solidRight > solidLeft
                || !(doorRight && !doorLeft || solidRight < solidLeft) && (x < 0 && hitZ < 0.5F || x > 0 && hitZ > 0.5F || z < 0 && hitX > 0.5F || z > 0 && hitX < 0.5F);
        boolean powered = world.func_175640_z(pos) || world.func_175640_z(pos.func_177984_a());
        IBlockState state = block.func_176223_P().func_177226_a(BlockDoor.field_176520_a, front)
                .func_177226_a(BlockDoor.field_176521_M, hingeRight ? BlockDoor.EnumHingePosition.RIGHT : BlockDoor.EnumHingePosition.LEFT)
                .func_177226_a(BlockDoor.field_176522_N, powered).func_177226_a(BlockDoor.field_176519_b, powered);
        world.func_180501_a(pos, state.func_177226_a(BlockDoor.field_176523_O, BlockDoor.EnumDoorHalf.LOWER), 2);
        world.func_180501_a(pos.func_177984_a(), state.func_177226_a(BlockDoor.field_176523_O, BlockDoor.EnumDoorHalf.UPPER), 2);
        world.func_175685_c(pos, block, false);
        world.func_175685_c(pos.func_177984_a(), block, false);
        // Minecraft plays the door's placement sound here; this stub does not.
        stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }

    private boolean isDoor(World world, BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c() == block || world.func_180495_p(pos.func_177984_a()).func_177230_c() == block;
    }

    private static int solidCount(World world, BlockPos pos) {
        return (world.func_180495_p(pos).func_185915_l() ? 1 : 0) + (world.func_180495_p(pos.func_177984_a()).func_185915_l() ? 1 : 0);
    }
}
