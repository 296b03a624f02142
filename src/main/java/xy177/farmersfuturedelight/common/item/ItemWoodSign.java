/*
 * Places a pair of wood-specific signs. The use handler picks the standing block for a top-face
 * click and the wall block otherwise, and falls back to standing when a replaceable clicked cell
 * can't hold a wall sign. It then sets the rotated or faced state after FFDGameplayHooks adds
 * waterlogging. Once the block is set it may open the sign editor, fires the placement criterion,
 * and uses one item.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.block.Block;
import net.minecraft.block.BlockStandingSign;
import net.minecraft.block.BlockWallSign;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemSign;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.SPacketBlockChange;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.block.BlockWoodStandingSign;
import xy177.farmersfuturedelight.common.block.BlockWoodWallSign;
import xy177.farmersfuturedelight.core.FFDGameplayHooks;

public class ItemWoodSign extends ItemSign {
    private final BlockWoodStandingSign standingSign;
    private final BlockWoodWallSign wallSign;

    public ItemWoodSign(BlockWoodStandingSign standingSign, BlockWoodWallSign wallSign) {
        this.standingSign = standingSign;
        this.wallSign = wallSign;
    }

    @Override
    public int getItemBurnTime(ItemStack itemStack) {
        // Nether wood signs give 0 and are not fuel; all others burn for 200 ticks.
        return this.standingSign.isNetherWood() ? 0 : 200;
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        IBlockState clickedState = world.func_180495_p(pos);
        boolean replaceClicked = clickedState.func_177230_c().func_176200_f(world, pos);
        // Bottom faces never take a sign; otherwise the clicked block must be solid or
        // replaceable.
        if (facing == EnumFacing.DOWN || !clickedState.func_185904_a().func_76220_a() && !replaceClicked) {
            return EnumActionResult.FAIL;
        }
        // A replaceable block is replaced in place; otherwise the sign goes into the neighbour on
        // the clicked face.
        pos = replaceClicked ? pos : pos.func_177972_a(facing);
        ItemStack itemstack = player.func_184586_b(hand);
        if (!player.func_175151_a(pos, facing, itemstack)) {
            return EnumActionResult.FAIL;
        }

        Block placedBlock = facing == EnumFacing.UP ? this.standingSign : this.wallSign;
        if (!placedBlock.func_176198_a(world, pos, facing)) {
            // Fall back to a standing sign when replacing a block in place.
            if (!replaceClicked || !this.standingSign.func_176198_a(world, pos, EnumFacing.UP)) {
                return EnumActionResult.FAIL;
            }
            facing = EnumFacing.UP;
        }

        // After the checks pass, the client reports success at once; the block itself is set only
        // when field_72995_K is false.
        if (world.field_72995_K) {
            return EnumActionResult.SUCCESS;
        }

        IBlockState placedState;
        if (facing == EnumFacing.UP) {
            // Maps yaw to 16 steps: yaw 0 gives 180*16/360 + 0.5 = 8.5, floored to 8; yaw 180
            // gives 16.5, floored to 16, and & 15 wraps it to 0.
            int rotation = MathHelper.func_76128_c((double) ((player.field_70177_z + 180.0F) * 16.0F / 360.0F) + 0.5D) & 15;
            placedState = this.standingSign.func_176223_P().func_177226_a(BlockStandingSign.field_176413_a, rotation);
        } else {
            // Here facing is always horizontal, since DOWN was rejected and UP takes the standing
            // branch.
            placedState = this.wallSign.func_176223_P().func_177226_a(BlockWallSign.field_176412_a, facing);
        }
        placedState = FFDGameplayHooks.waterlogPlacedBlockState(placedState, world, pos);

        // Flag 11 is 1|2|8: update neighbours, send to clients, and re-render.
        if (!world.func_180501_a(pos, placedState, 11)) {
            return EnumActionResult.FAIL;
        }

        TileEntity te = world.func_175625_s(pos);
        // The editor opens only when func_179224_a returns false; the block-change packet is sent
        // first, so the client has the new block before the editor call.
        if (te instanceof TileEntitySign && !ItemBlock.func_179224_a(world, player, pos, itemstack)) {
            if (player instanceof EntityPlayerMP) {
                ((EntityPlayerMP) player).field_71135_a.func_147359_a(new SPacketBlockChange(world, pos));
            }
            player.func_175141_a((TileEntitySign) te);
        }

        if (player instanceof EntityPlayerMP) {
            CriteriaTriggers.field_193137_x.func_193173_a((EntityPlayerMP) player, pos, itemstack);
        }
        if (!player.field_71075_bZ.field_75098_d) {
            // One item is used only when field_75098_d is false.
            itemstack.func_190918_g(1);
        }

        return EnumActionResult.SUCCESS;
    }
}
