/*
 * Places a crimson door through its item, in a fresh world for each test, and checks the result.
 * The first test uses the item on the top of stone at y 64, then checks both halves, opens the
 * door from the lower half, and breaks the upper half. That must yield one door item and clear the
 * lower half as well. The second test uses stone at y 254, where the item must place nothing and
 * the two held items must remain.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

public class BlockNetherDoorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theCrimsonDoorItemPlacesAWholeDoorThatOpensAndDropsOnce() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        ResourceLocation id = new ResourceLocation("farmers_future_delight", "crimson_door");
        // The block and the item share one registry name, and the drops are compared against that
        // item.
        Block door = ForgeRegistries.BLOCKS.getValue(id);
        Item item = ForgeRegistries.ITEMS.getValue(id);
        BlockPos stone = new BlockPos(3, 64, 3);
        // lower sits directly on the stone and upper above it, the two cells the door fills.
        BlockPos lower = stone.func_177984_a();
        BlockPos upper = lower.func_177984_a();
        world.func_180501_a(stone, Blocks.field_150348_b.func_176223_P(), 3);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.field_70177_z = 90.0F;
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(item, 2));

        assertEquals(EnumActionResult.SUCCESS, item.func_180614_a(player, world, stone, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        // func_190524_a is called on lower with the stone block and position before the states are
        // read, so the door must still be whole after that call.
        world.func_190524_a(lower, Blocks.field_150348_b, stone);
        IBlockState lowerState = world.func_180495_p(lower);
        IBlockState upperState = world.func_180495_p(upper);
        assertSame(door, lowerState.func_177230_c());
        assertSame(door, upperState.func_177230_c());
        assertEquals(BlockDoor.EnumDoorHalf.LOWER, lowerState.func_177229_b(BlockDoor.field_176523_O));
        assertEquals(BlockDoor.EnumDoorHalf.UPPER, upperState.func_177229_b(BlockDoor.field_176523_O));

        // Using the lower half must return true and leave field_176519_b true on the lower block.
        assertTrue(door.func_180639_a(world, lower, lowerState, player, EnumHand.MAIN_HAND, EnumFacing.WEST, 0.5F, 0.5F, 0.5F));
        assertTrue(world.func_180495_p(lower).func_177229_b(BlockDoor.field_176519_b));

        // The upper half is broken with true passed. The loop then collects every EntityItem in
        // the world's field_72996_f list.
        world.func_175655_b(upper, true);
        List<ItemStack> drops = new ArrayList<>();
        for (Entity entity : world.field_72996_f) if (entity instanceof EntityItem) drops.add(((EntityItem) entity).func_92059_d());
        // Exactly one stack holding one item, so the two halves must not each drop a door.
        assertEquals(1, drops.size());
        assertSame(item, drops.get(0).func_77973_b());
        assertEquals(1, drops.get(0).func_190916_E());
        // The lower half must be gone too, although only the upper half was broken.
        assertTrue(world.func_175623_d(lower));
        host.stop();
    }

    @Test
    public void theCrimsonDoorItemPlacesNothingAtTheTopOfTheWorld() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "crimson_door"));
        // Here the lower half would go at y 255 and the upper half at 256. The test expects the
        // cell at 255 to stay air.
        BlockPos stone = new BlockPos(3, 254, 3);
        world.func_180501_a(stone, Blocks.field_150348_b.func_176223_P(), 3);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(item, 2));

        item.func_180614_a(player, world, stone, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
        assertTrue(world.func_175623_d(stone.func_177984_a()));
        // The held count staying at 2 shows that the failed placement spent no item.
        assertEquals(2, player.func_184614_ca().func_190916_E());
        host.stop();
    }
}
