package xy177.farmersfuturedelight.common.item;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCake;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.block.BlockCandle;
import xy177.farmersfuturedelight.common.block.BlockCandleCake;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

/**
 * Candle item that adds a candle to a candle of its colour, or puts itself on an uneaten cake.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class ItemCandle extends ItemBlock {
    /**
     * Registered under its block's name, so the candle item and block share one id.
     */
    public ItemCandle(BlockCandle block) {
        super(block);
        setRegistryName(block.getRegistryName());
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        IBlockState state = world.func_180495_p(pos);
        ItemStack stack = player.func_184586_b(hand);
        // A whole cake comes first: it is swapped for this candle's candle cake instead of a
        // candle being placed or stacked.
        Block cake = candleCakeFor(state);
        if (cake != null) {
            // The edit check comes before any change, so a refused player leaves the cake as it
            // was.
            if (!player.func_175151_a(pos, side, stack)) return EnumActionResult.FAIL;
            // Flag 3 updates the neighbours and sends the change to clients.
            world.func_180501_a(pos, cake.func_176223_P(), 3);
            // Creative players keep the candle.
            if (!player.field_71075_bZ.field_75098_d) stack.func_190918_g(1);
            return EnumActionResult.SUCCESS;
        }
        // CANDLES is the candle count, capped at 4; 3 is passed on as the block update flags.
        EnumActionResult result = StackableBlockItemPlacement.tryStack(player, world, pos, side, hand, field_150939_a, BlockCandle.CANDLES, 4, 3);
        // PASS means no candle was added, so normal placement is tried.
        return result == EnumActionResult.PASS ? super.func_180614_a(player, world, pos, hand, side, hitX, hitY, hitZ) : result;
    }

    /** A candle used on a whole cake goes on it rather than the cake being eaten. */
    @SubscribeEvent
    public static void onUseOnCake(PlayerInteractEvent.RightClickBlock event) {
        // Denying only the block's use stops the cake being eaten, while the item's own use still
        // runs and puts the candle on it.
        Item item = event.getItemStack().func_77973_b();
        if (item instanceof ItemCandle && ((ItemCandle) item).candleCakeFor(event.getWorld().func_180495_p(event.getPos())) != null) {
            event.setUseBlock(Event.Result.DENY);
        }
    }

    /**
     * Client-side check before a use goes ahead. It accepts a whole cake, or, unless sneaking
     * (tryStack passes on sneak), this candle with room for one more, matching func_180614_a.
     */
    @SideOnly(Side.CLIENT)
    @Override
    public boolean func_179222_a(World world, BlockPos pos, EnumFacing side, EntityPlayer player, ItemStack stack) {
        IBlockState state = world.func_180495_p(pos);
        // Checks the clicked block, or the neighbour on the clicked face when the clicked block
        // cannot be replaced, as the placement does.
        BlockPos target = state.func_177230_c().func_176200_f(world, pos) ? pos : pos.func_177972_a(side);
        return candleCakeFor(state) != null
                || !player.func_70093_af() && (canStack(state) || canStack(world.func_180495_p(target))) || super.func_179222_a(world, pos, side, player, stack);
    }

    /**
     * Same cap of 4 that func_180614_a hands to tryStack.
     */
    private boolean canStack(IBlockState state) {
        return state.func_177230_c() == field_150939_a && state.func_177229_b(BlockCandle.CANDLES) < 4;
    }

    /** This candle's candle cake when state is a whole cake; null for anything else. */
    private Block candleCakeFor(IBlockState state) {
        // Only a cake with no bites taken counts. The first candle cake whose candle is this block
        // is used, so each candle block needs exactly one.
        if (state.func_177230_c() != Blocks.field_150414_aQ || state.func_177229_b(BlockCake.field_176589_a) != 0) return null;
        for (Block block : FFDBlocks.all())
            if (block instanceof BlockCandleCake && ((BlockCandleCake) block).getCandle() == field_150939_a) return block;
        return null;
    }
}
