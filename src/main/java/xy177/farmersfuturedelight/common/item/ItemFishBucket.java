/*
 * Empties a mob bucket. The use handler picks the target block, places the water there, spawns the
 * mob on the server only and, outside creative, hands back an empty bucket. The static spawn
 * helper is shared with other buckets, such as the axolotl one, and passes the stack to mobs that
 * read bucket data.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemBucket;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.entity.IFishBucketEntity;

/**
 * A water bucket holding a mob: emptying it places the water and lets the mob out, carrying the
 * bucket's data (name, variant) over to it.
 */
public class ItemFishBucket extends ItemBucket {
    private final ResourceLocation entityId;

    public ItemFishBucket(ResourceLocation entityId) {
        super(Blocks.field_150358_i);
        this.entityId = entityId;
        func_77637_a(FFDCreativeTab.INSTANCE);
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Uses the clicked block if it can be replaced, otherwise the block on the clicked face.
        BlockPos target = world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos) ? pos : pos.func_177972_a(facing);
        ItemStack stack = player.func_184586_b(hand);
        // Fails before anything changes if the player may not edit there or the water cannot be
        // placed.
        if (!player.func_175151_a(target, facing, stack) || !func_180616_a(player, world, target)) return EnumActionResult.FAIL;
        // A client-side spawn would only create an entity the server does not know of.
        if (!world.field_72995_K) spawnFish(world, target, stack);
        if (!player.field_71075_bZ.field_75098_d) player.func_184611_a(hand, new ItemStack(Items.field_151133_ar));
        return EnumActionResult.SUCCESS;
    }

    /** Lets the bucket's mob out at pos; it keeps the bucket's name and data and does not despawn. */
    public void spawnFish(World world, BlockPos pos, ItemStack stack) {
        spawn(world, pos, stack, entityId);
    }

    static Entity spawn(World world, BlockPos pos, ItemStack stack, ResourceLocation id) {
        Entity entity = EntityList.func_188429_b(id, world);
        // An unknown id spawns nothing, though the water has already been placed.
        if (entity == null) return null;
        entity.func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D, 0.0F, 0.0F);
        if (entity instanceof IFishBucketEntity) {
            ((IFishBucketEntity) entity).readFromBucket(stack);
            ((IFishBucketEntity) entity).setFromBucket(true);
        }
        if (stack.func_82837_s()) entity.func_96094_a(stack.func_82833_r());
        // Persistence keeps a released mob from despawning the way a wild one would.
        if (entity instanceof EntityLiving) ((EntityLiving) entity).func_110163_bv();
        world.func_72838_d(entity);
        return entity;
    }
}
