/*
 * Places candles with the candle item. The first click on the ground's top face puts one candle
 * above it, three more clicks on that candle raise CANDLES to 4, and a fifth leaves it at 4. Then
 * a whole cake and a cake with one bite are placed. Posting a RightClickBlock event on the whole
 * cake comes back with useBlock set to DENY, so the cake isn't eaten, and the candle's use turns
 * it into a BlockCandleCake at the cost of one candle. The same use leaves the bitten cake a plain
 * cake.
 */
package xy177.farmersfuturedelight.common.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.block.BlockCake;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.block.BlockCandle;
import xy177.farmersfuturedelight.common.block.BlockCandleCake;

public class ItemCandleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCandleAddsToACandleUpToFourAndGoesOnAWholeCakeOnly() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        Item candle = ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "candle"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(candle, 8));
        BlockPos ground = new BlockPos(3, 63, 3);
        BlockPos pos = ground.func_177984_a();
        // A solid block at y 63 gives the first candle something to stand on at pos, the block
        // above.
        world.func_180501_a(ground, Blocks.field_150348_b.func_176223_P(), 3);

        for (int i = 0; i < 4; i++)
            assertEquals(EnumActionResult.SUCCESS, candle.func_180614_a(player, world, i == 0 ? ground : pos, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        assertEquals(4, (int) world.func_180495_p(pos).func_177229_b(BlockCandle.CANDLES));
        // A fifth candle does not join the four.
        candle.func_180614_a(player, world, pos, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
        assertEquals(4, (int) world.func_180495_p(pos).func_177229_b(BlockCandle.CANDLES));

        BlockPos cake = new BlockPos(6, 64, 6);
        BlockPos bitten = new BlockPos(8, 64, 8);
        world.func_180501_a(cake, Blocks.field_150414_aQ.func_176223_P(), 3);
        // Bites set to 1 makes this cake no longer whole.
        world.func_180501_a(bitten, Blocks.field_150414_aQ.func_176223_P().func_177226_a(BlockCake.field_176589_a, 1), 3);
        // Counted here so that the check below measures only the cake placement's cost.
        int left = player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E();
        // The cake is not eaten first: its use is skipped for the candle's.
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(player, EnumHand.MAIN_HAND, cake, EnumFacing.UP, new Vec3d(0.5D, 0.5D, 0.5D));
        // A handler on the event bus sets the DENY; posting the event doesn't run the item, so the
        // test calls the candle's use itself next.
        MinecraftForge.EVENT_BUS.post(click);
        assertEquals(Event.Result.DENY, click.getUseBlock());
        assertEquals(EnumActionResult.SUCCESS, candle.func_180614_a(player, world, cake, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 0.5F, 0.5F));
        assertTrue(world.func_180495_p(cake).func_177230_c() instanceof BlockCandleCake);
        assertEquals(left - 1, player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());
        // The result isn't checked; the block staying a cake is what matters.
        candle.func_180614_a(player, world, bitten, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 0.5F, 0.5F);
        assertSame(Blocks.field_150414_aQ, world.func_180495_p(bitten).func_177230_c());
        host.stop();
    }
}
