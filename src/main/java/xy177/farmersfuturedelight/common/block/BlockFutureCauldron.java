/*
 * Provides the filled cauldron blocks, lava and powder snow, and both bucket exchanges with the
 * plain cauldron. Emptying runs through this block's own activation: an empty bucket on a level-3
 * cauldron becomes the matching filled bucket, and the block reverts to a plain cauldron. Filling
 * runs through a static right-click handler on the Forge event bus, because the clicked block is
 * then the plain cauldron, not this one. The handler looks up the filled block by registry name
 * and cancels the event so the plain cauldron's own handling does not run.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCauldron;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.registry.FFDItems;

/**
 * A cauldron holding lava or powder snow. A full one is emptied back into a plain cauldron with
 * an empty bucket, which comes back filled with the content; a lava or powder snow bucket fills an
 * empty plain cauldron.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public class BlockFutureCauldron extends BlockCauldron {
    public enum Content {
        LAVA,
        POWDER_SNOW
    }

    /**
     * Fixed per instance; it picks the registry name, the light level and which filled bucket
     * comes back.
     */
    private final Content content;

    public BlockFutureCauldron(Content content) {
        this.content = content;
        // These two names must match the names the static fill handler looks up, or filling finds
        // no block.
        String name = content == Content.LAVA ? "lava_cauldron" : "powder_snow_cauldron";
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149711_c(2.0F);
        // Only the lava form gives off light.
        if (content == Content.LAVA) func_149715_a(1.0F);
        // The default state is the full level 3, so a placed filled cauldron can be emptied at
        // once.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176591_a, 3));
    }

    public Content getContent() {
        return content;
    }

    private ItemStack filledBucket() {
        return content == Content.LAVA ? new ItemStack(Items.field_151129_at) : FFDItems.effectiveStack(FFDItems.POWDER_SNOW_BUCKET);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        ItemStack held = player.func_184586_b(hand);
        // Anything but an empty bucket, or a level below 3, returns false and leaves the click
        // unconsumed.
        if (held.func_77973_b() != Items.field_151133_ar || state.func_177229_b(field_176591_a) < 3) return false;
        if (!world.field_72995_K) {
            ItemStack filled = filledBucket();
            // A stack of one becomes empty here and the filled bucket takes its slot; from a
            // larger stack the filled bucket goes to the inventory, or is dropped if it does not
            // fit.
            held.func_190918_g(1);
            if (held.func_190926_b()) player.func_184611_a(hand, filled);
            else if (!player.func_191521_c(filled)) player.func_71019_a(filled, false);
            world.func_180501_a(pos, Blocks.field_150383_bp.func_176223_P(), 3);
        }
        return true;
    }

    @SubscribeEvent
    public static void fill(PlayerInteractEvent.RightClickBlock event) {
        World world = event.getWorld();
        IBlockState state = world.func_180495_p(event.getPos());
        Item item = event.getItemStack().func_77973_b();
        // Only a lava bucket or the powder snow bucket picks a target; any other item leaves the
        // name null and the handler returns early.
        String name = item == Items.field_151129_at ? "lava_cauldron" : item == FFDItems.POWDER_SNOW_BUCKET ? "powder_snow_cauldron" : null;
        Block cauldron = name == null ? null : FFDItems.localBlock(new ResourceLocation("farmers_future_delight", name));
        // Only an empty plain cauldron at level 0 is filled; a missing registry entry also returns
        // here without cancelling.
        if (cauldron == null || state.func_177230_c() != Blocks.field_150383_bp || state.func_177229_b(field_176591_a) != 0) return;
        if (!world.field_72995_K) {
            world.func_180501_a(event.getPos(), cauldron.func_176223_P(), 3);
            // Creative players keep their filled bucket; others get an empty bucket in the same
            // hand.
            if (!event.getEntityPlayer().field_71075_bZ.field_75098_d) event.getEntityPlayer().func_184611_a(event.getHand(), new ItemStack(Items.field_151133_ar));
        }
        // Cancelled on both sides, so client and server agree that the click succeeded.
        event.setCanceled(true);
        event.setCancellationResult(EnumActionResult.SUCCESS);
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        // Either form drops only a plain cauldron item, and its content is lost.
        return Item.func_150898_a(Blocks.field_150383_bp);
    }
}
