/*
 * Hanging sign item that places one of two blocks: the ceiling block when the underside of a block
 * is clicked, the wall block for side faces. It picks the target position, derives a rotation from
 * the player's yaw and facing, and checks survival and placement rules. On the server it then sets
 * the block, applies stack NBT, marks the tile as attached and opens the editor unless NBT was
 * applied. It also plays the sound, fires the placement advancement trigger and consumes one item
 * outside creative.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.block.BlockHangingSign;
import xy177.farmersfuturedelight.common.tile.TileEntityHangingSign;
import xy177.farmersfuturedelight.core.FFDGameplayHooks;

public final class ItemHangingSign extends Item {
    /**
     * Block placed when the underside of a block is clicked. It also supplies the registry name,
     * the wood name and the nether check.
     */
    private final BlockHangingSign ceiling;
    private final BlockHangingSign wall;

    public ItemHangingSign(BlockHangingSign ceiling, BlockHangingSign wall) {
        this.ceiling = ceiling;
        this.wall = wall;
        // The item shares its registry name with the ceiling block.
        setRegistryName(ceiling.getRegistryName());
        func_77655_b("farmers_future_delight." + ceiling.getWoodName() + "_hanging_sign");
        func_77637_a(FFDCreativeTab.INSTANCE);
        func_77625_d(16);
    }

    @Override
    public int getItemBurnTime(ItemStack stack) {
        // Signs of nether wood cannot be burned. All others burn for 200 ticks.
        return ceiling.isNetherWood() ? 0 : 200;
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing face, float hitX, float hitY, float hitZ) {
        if (face == EnumFacing.UP) return EnumActionResult.FAIL;
        IBlockState clicked = world.func_180495_p(pos);
        // A replaceable clicked block is replaced in place. Otherwise the sign goes into the
        // neighbour on the clicked face.
        BlockPos target = clicked.func_177230_c().func_176200_f(world, pos) ? pos : pos.func_177972_a(face);
        ItemStack stack = player.func_184586_b(hand);
        if (!player.func_175151_a(target, face, stack)) return EnumActionResult.FAIL;

        // Forward is the opposite of the player's horizontal facing, so the sign faces the player.
        EnumFacing forward = player.func_174811_aO().func_176734_d();
        BlockHangingSign block = face == EnumFacing.DOWN ? ceiling : wall;
        // Only a ceiling sign can be attached, as decided by useCenterChain with the sneaking
        // state.
        boolean attached = block == ceiling && ceiling.useCenterChain(world, target, forward, player.func_70093_af());
        // An attached ceiling sign uses 16 yaw steps; for yaw 90 that is floor(270*16/360+0.5)&15,
        // which is 12. A free ceiling sign uses the horizontal index times 4, giving 0, 4, 8 or
        // 12. A wall sign gets a horizontal index from 0 to 3. When forward lies on the clicked
        // face's axis, the nearest perpendicular direction is used instead, so the sign never
        // points into the wall.
        int rotation = face == EnumFacing.DOWN
                ? (attached ? (MathHelper.func_76128_c((player.field_70177_z + 180.0F) * 16.0F / 360.0F + 0.5D) & 15) : forward.func_176736_b() * 4)
                : ((forward.func_176740_k() == face.func_176740_k() ? nearestPerpendicular(player.field_70177_z, face) : forward).func_176736_b());
        IBlockState state = block.func_176203_a(rotation);
        if (!block.canSurvive(state, world, target) || !world.func_190527_a(block, target, false, face, player)) return EnumActionResult.FAIL;
        // The client stops here with SUCCESS. All changes are made on the server.
        if (world.field_72995_K) return EnumActionResult.SUCCESS;

        state = FFDGameplayHooks.waterlogPlacedBlockState(state, world, target);
        // Flags 11 both notify neighbours and send the change to clients.
        if (!world.func_180501_a(target, state, 11)) return EnumActionResult.FAIL;
        boolean appliedNBT = ItemBlock.func_179224_a(world, player, target, stack);
        TileEntity tile = world.func_175625_s(target);
        if (tile instanceof TileEntityHangingSign) {
            TileEntityHangingSign sign = (TileEntityHangingSign)tile;
            sign.setAttached(attached);
            // The editor opens only for a fresh sign. A stack that carried NBT keeps its text.
            if (!appliedNBT) BlockHangingSign.openEditor(player, sign);
        }
        SoundType sound = block.getSoundType(state, world, target, player);
        world.func_184133_a(null, target, sound.func_185841_e(), SoundCategory.BLOCKS, (sound.func_185843_a() + 1.0F) / 2.0F, sound.func_185847_b() * 0.8F);
        if (player instanceof EntityPlayerMP) CriteriaTriggers.field_193137_x.func_193173_a((EntityPlayerMP)player, target, stack);
        if (!player.field_71075_bZ.field_75098_d) stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }

    private static EnumFacing nearestPerpendicular(float yaw, EnumFacing face) {
        double radians = Math.toRadians(yaw);
        // X-axis faces pick NORTH when the cosine of the yaw is not negative and SOUTH otherwise;
        // yaw 0 gives NORTH and 180 gives SOUTH. Z-axis faces pick EAST or WEST by the sine: yaw
        // 90 gives EAST and -90 gives WEST.
        return face.func_176740_k() == EnumFacing.Axis.X ? (Math.cos(radians) < 0.0D ? EnumFacing.SOUTH : EnumFacing.NORTH) : (Math.sin(radians) < 0.0D ? EnumFacing.WEST : EnumFacing.EAST);
    }
}
