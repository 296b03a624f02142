/*
 * Hooks two Forge events for the mod's flowers. When an EntityWither is the true source of a kill,
 * onWitherKill tries to place FFDBlocks.WITHER_ROSE at the victim's block position, and spawns a
 * wither rose item there if any step fails. onExternalFlowerPotted catches right-clicks on
 * Blocks.field_150457_bL while the player holds an item matching one of four flowers'
 * FFDItems.effectiveStack. It hands the click to that flower's own item so the matching potted
 * block is produced. Both handlers run at lowest priority, after other handlers.
 */
package xy177.farmersfuturedelight.common;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.boss.EntityWither;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityFlowerPot;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDFlowerEvents {
    private FFDFlowerEvents() {}

    /**
     * receiveCanceled means the rose is still planted or dropped even when another handler
     * cancelled the victim's drops.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onWitherKill(LivingDropsEvent event) {
        EntityLivingBase killed = event.getEntityLiving();
        World world = killed.field_70170_p;
        // Skips when field_72995_K is set, when FFDItems.isBlockRegistered rejects WITHER_ROSE, or
        // when the killer is not an EntityWither, so only wither kills produce a rose.
        if (world.field_72995_K || !FFDItems.isBlockRegistered(FFDBlocks.WITHER_ROSE) ||
                !(event.getSource().func_76346_g() instanceof EntityWither)) {
            return;
        }
        BlockPos position = killed.func_180425_c();
        // Plant a wither rose where the victim died, or drop it as an item if that is not possible
        if (!ForgeEventFactory.getMobGriefingEvent(world, event.getSource().func_76346_g()) ||
                !world.func_175623_d(position) ||
                !FFDBlocks.WITHER_ROSE.func_180671_f(world, position, FFDBlocks.WITHER_ROSE.func_176223_P()) ||
                !world.func_180501_a(position, FFDBlocks.WITHER_ROSE.func_176223_P(), 3)) {
            // The checks short-circuit in order, so the block is written only once mob griefing is
            // allowed, the spot passes func_175623_d and the rose's placement check passes; a
            // false result from the write itself also falls through to this item drop.
            world.func_72838_d(new EntityItem(world, killed.field_70165_t, killed.field_70163_u, killed.field_70161_v,
                    new ItemStack(FFDItems.WITHER_ROSE)));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onExternalFlowerPotted(PlayerInteractEvent.RightClickBlock event) {
        // Gives up when the held stack's func_190926_b is true, when an earlier handler denied
        // either the block use or the item use, or when the clicked block is not
        // Blocks.field_150457_bL.
        if (event.getItemStack().func_190926_b() || event.getUseBlock() == Event.Result.DENY ||
                event.getUseItem() == Event.Result.DENY ||
                event.getWorld().func_180495_p(event.getPos()).func_177230_c() != Blocks.field_150457_bL) {
            return;
        }

        TileEntity tile = event.getWorld().func_175625_s(event.getPos());
        // A missing face is treated as UP, so the edit-permission check and the forwarded use call
        // always receive a side.
        EnumFacing face = event.getFace() == null ? EnumFacing.UP : event.getFace();
        // Only a pot tile whose func_184403_b stack is empty, and that the player may edit at this
        // face, gets filled.
        if (!(tile instanceof TileEntityFlowerPot) ||
                !((TileEntityFlowerPot) tile).func_184403_b().func_190926_b() ||
                !event.getEntityPlayer().func_175151_a(event.getPos(), face, event.getItemStack())) {
            return;
        }

        // Items from other mods that stand in for one of these flowers are potted as the flower itself
        Item[] supportedFlowers = {FFDItems.CORNFLOWER, FFDItems.LILY_OF_THE_VALLEY,
                FFDItems.WITHER_ROSE, FFDItems.GOLDEN_DANDELION};
        // Entries are paired by index with supportedFlowers, so both arrays must keep the same
        // length and order.
        Block[] pottedFlowers = {FFDBlocks.POTTED_CORNFLOWER, FFDBlocks.POTTED_LILY_OF_THE_VALLEY,
                FFDBlocks.POTTED_WITHER_ROSE, FFDBlocks.POTTED_GOLDEN_DANDELION};
        for (int index = 0; index < supportedFlowers.length; index++) {
            Item supportedFlower = supportedFlowers[index];
            ItemStack effectiveFlower = FFDItems.effectiveStack(supportedFlower);
            // The held item must differ from the flower item itself, so the mod's own flowers are
            // not handled here, and it must match the non-empty effective stack under
            // ItemStack.func_179545_c. For example, a held stack matching
            // effectiveStack(CORNFLOWER) at index 0 is potted as CORNFLOWER when POTTED_CORNFLOWER
            // is registered.
            if (FFDItems.isBlockRegistered(pottedFlowers[index]) &&
                    event.getItemStack().func_77973_b() != supportedFlower &&
                    !effectiveFlower.func_190926_b() &&
                    ItemStack.func_179545_c(effectiveFlower, event.getItemStack())) {
                if (!event.getWorld().field_72995_K) {
                    // The flower item's use method runs as if the block were clicked at its
                    // centre, 0.5 on each axis, and only when field_72995_K is false.
                    supportedFlower.func_180614_a(event.getEntityPlayer(), event.getWorld(), event.getPos(),
                            event.getHand(), face, 0.5F, 0.5F, 0.5F);
                }
                // Cancelling with SUCCESS on both sides keeps the pot's default right-click
                // handling from running on the substitute item.
                event.setCanceled(true);
                event.setCancellationResult(EnumActionResult.SUCCESS);
                return;
            }
        }
    }
}
