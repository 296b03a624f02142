/*
 * Brushing tool. A click on a block starts a 200-tick use only when the player's own ray trace
 * lands on that block. Each tick of the use re-checks the target and ends the use when the target
 * is lost. Once per 10-tick cycle it plays a sound, spawns dust on the client, and on the server
 * asks a brushable tile entity to advance, costing one durability on success. The private target
 * helper serves both the start check and the per-tick check.
 */
package xy177.farmersfuturedelight.common.item;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EntitySelectors;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.block.BlockSuspiciousSediment;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.tile.TileEntityBrushable;

public final class ItemBrush extends Item {
    /**
     * Ticks per brush stroke; drives both the animation property and the stroke timing in
     * onUsingTick.
     */
    public static final int CYCLE = 10;
    private static final int USE_DURATION = 200;

    public ItemBrush() {
        func_77625_d(1);
        func_77656_e(64);
        // Animation property: the fraction through the current stroke while this exact stack is in
        // use, otherwise 0. With 193 use ticks left, (200 - 193) % 10 / 10 = 0.7.
        func_185043_a(new ResourceLocation("use_cycle"), (stack, world, entity) -> entity != null && entity.func_184587_cr() && entity.func_184607_cu() == stack
                ? (USE_DURATION - entity.func_184605_cv()) % CYCLE / (float) CYCLE : 0.0F);
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        // A click in the air passes, so brushing can only start through the block-use path below.
        return new ActionResult<>(EnumActionResult.PASS, player.func_184586_b(hand));
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        RayTraceResult hit = target(player);
        // The clicked block must be the one the reach-limited trace finds; otherwise the use never
        // starts.
        if (hit == null || !pos.equals(hit.func_178782_a())) return EnumActionResult.PASS;
        player.func_184598_c(hand);
        return EnumActionResult.SUCCESS;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack previous, ItemStack current, boolean slotChanged) {
        // Losing durability changes the stack but not its item, so wear does not replay the equip
        // animation.
        return slotChanged || previous.func_77973_b() != current.func_77973_b();
    }

    @Override
    public void onUsingTick(ItemStack stack, EntityLivingBase user, int left) {
        if (!(user instanceof EntityPlayer) || left < 0) {
            user.func_184597_cx();
            return;
        }
        EntityPlayer player = (EntityPlayer) user;
        RayTraceResult hit = target(player);
        if (hit == null) {
            // Looking away from every block, or an entity getting in the way, ends the use early.
            player.func_184602_cy();
            return;
        }
        // A stroke lands when the elapsed tick count mod 10 is 5: first at 196 ticks left (200 -
        // 196 + 1 = 5), then at 186, 176 and so on.
        if ((USE_DURATION - left + 1) % CYCLE != 5) return;
        World world = player.field_70170_p;
        BlockPos pos = hit.func_178782_a();
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        // Suspicious sediment supplies its own brushing sound; every other block uses the generic
        // one.
        SoundEvent sound = block instanceof BlockSuspiciousSediment ? ((BlockSuspiciousSediment) block).brushSound() : FFDSounds.BRUSH_GENERIC;
        world.func_184133_a(player, pos, sound, SoundCategory.BLOCKS, 1.0F, 1.0F);
        // The sound runs on both sides, but particles are client-only and durability loss is
        // server-only.
        if (world.field_72995_K) {
            if (state.func_185901_i() != EnumBlockRenderType.INVISIBLE) dust(player, hit, state);
            return;
        }
        TileEntity tile = world.func_175625_s(pos);
        // Durability is spent only when the tile entity reports that the stroke did something.
        if (tile instanceof TileEntityBrushable && ((TileEntityBrushable) tile).brush(player, hit.field_178784_b)) stack.func_77972_a(1, player);
    }

    @Nullable
    private static RayTraceResult target(EntityPlayer player) {
        Vec3d eye = player.func_174824_e(1.0F);
        Vec3d look = player.func_70676_i(1.0F);
        double reach = player.func_110148_a(EntityPlayer.REACH_DISTANCE).func_111126_e();
        // Survival reach is half a block shorter, never below zero; creative mode uses the full
        // attribute value.
        Vec3d offset = look.func_186678_a(player.field_71075_bZ.field_75098_d ? reach : Math.max(0.0D, reach - 0.5D));
        Vec3d end = eye.func_178787_e(offset);
        RayTraceResult block = player.field_70170_p.func_147447_a(eye, end, false, true, false);
        // Only a block hit counts; a miss or any other result type yields null.
        if (block == null || block.field_72313_a != RayTraceResult.Type.BLOCK) return null;
        for (Entity entity : player.field_70170_p.func_175674_a(player, player.func_174813_aQ().func_72321_a(offset.field_72450_a, offset.field_72448_b, offset.field_72449_c).func_186662_g(1.0D), candidate -> EntitySelectors.field_180132_d.apply(candidate) && candidate.func_70067_L())) {
            if (entity == player.func_184187_bx() && !entity.canRiderInteract()) continue;
            AxisAlignedBB bounds = entity.func_174813_aQ().func_186662_g((double) entity.func_70111_Y());
            // An entity whose grown box holds the eye, or crosses the segment from the eye to the
            // hit point, hides the block, so brushing fails. The ridden entity is skipped when
            // riders cannot interact with it.
            if (bounds.func_72318_a(eye) || bounds.func_72327_a(eye, block.field_72307_f) != null) return null;
        }
        return block;
    }

    private static void dust(EntityPlayer player, RayTraceResult hit, IBlockState state) {
        Vec3d look = player.func_70676_i(0.0F);
        EnumFacing side = hit.field_178784_b;
        // The default spread is the horizontal look vector turned 90 degrees. Faces along Z or X
        // replace it with a fixed sideways spread plus a small push out of the face.
        double spreadX = look.field_72449_c;
        double spreadZ = -look.field_72450_a;
        if (side.func_176740_k() == EnumFacing.Axis.Z) {
            spreadX = -side.func_82599_e();
            spreadZ = 0.1D * side.func_82599_e();
        } else if (side.func_176740_k() == EnumFacing.Axis.X) {
            spreadX = 0.1D * side.func_82601_c();
            spreadZ = side.func_82601_c();
        }
        EnumHandSide arm = player.func_184600_cs() == EnumHand.MAIN_HAND ? player.func_184591_cq() : player.func_184591_cq().func_188468_a();
        // Dust flies toward the side of the hand that holds the brush: right gives +1 and left
        // gives -1, and the off hand mirrors the main arm.
        int sign = arm == EnumHandSide.RIGHT ? 1 : -1;
        World world = player.field_70170_p;
        Vec3d location = hit.field_72307_f;
        // Seven to eleven particles per stroke.
        int count = 7 + world.field_73012_v.nextInt(5);
        for (int particle = 0; particle < count; particle++) {
            // West and north hits lie on the block's lower coordinate, so they are nudged by 1e-6
            // into the cell in front of the face, where east and south hits already are.
            world.func_175688_a(EnumParticleTypes.BLOCK_CRACK, location.field_72450_a - (side == EnumFacing.WEST ? 1.0E-6D : 0.0D), location.field_72448_b, location.field_72449_c - (side == EnumFacing.NORTH ? 1.0E-6D : 0.0D), spreadX * sign * 3.0D * world.field_73012_v.nextDouble(), 0.0D, spreadZ * sign * 3.0D * world.field_73012_v.nextDouble(), Block.func_176210_f(state));
        }
    }
}
