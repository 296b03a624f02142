/*
 * Underwater block tests sharing one host and one world, each at its own x so their blocks do not
 * touch. ground puts sand below a position and a chosen block at it, and most tests start from it
 * with field_150355_j or SEAGRASS. The tests cover: bone meal from a dispenser growing seagrass,
 * growth into tall seagrass and its collapse, growth blocked by waterlogged mangrove roots,
 * waterlogged coral placement, broken seagrass leaving water, blue ice dropping only to silk
 * touch, and coral wall fan placement.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.block.Block;
import net.minecraft.block.BlockDispenser;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.BlockSourceImpl;
import net.minecraft.block.IGrowable;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Enchantments;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.entity.EntityTurtle;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class BlockSeagrassTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static StandInHost host;
    /**
     * Set once in start, so ground and every test use the same world without looking it up again.
     */
    private static WorldServer world;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
        world = host.server().field_71305_c[0];
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    /** Sand at pos's ground and the block at pos. */
    private static void ground(BlockPos pos, Block block) {
        world.func_180501_a(pos.func_177977_b(), Blocks.field_150354_m.func_176223_P(), 3);
        world.func_180501_a(pos, block.func_176223_P(), 3);
    }

    @Test
    public void boneMealDispensedUnderWaterGrowsSeagrassWhichFeedsTurtles() {
        BlockPos dispenser = new BlockPos(2, 64, 2);
        BlockPos pos = dispenser.func_177974_f();
        // An anonymous BlockDispenser subclass supplies the state. Its field_176441_a facing is
        // set to EAST so that it points at pos.
        world.func_180501_a(dispenser, new BlockDispenser() {}.func_176223_P().func_177226_a(BlockDispenser.field_176441_a, EnumFacing.EAST), 3);
        // Water over sand in front of the dispenser, where the bone meal is expected to grow
        // seagrass.
        ground(pos, Blocks.field_150355_j);
        // Two items with metadata 15, so exactly 1 must be left after one dispense.
        ItemStack boneMeal = new ItemStack(Items.field_151100_aR, 2, 15);

        // The behaviour registered in field_149943_a for the item is fetched and run with a
        // BlockSourceImpl for the dispenser's position, without any redstone.
        BlockDispenser.field_149943_a.func_82594_a(Items.field_151100_aR).func_82482_a(new BlockSourceImpl(world, dispenser), boneMeal);
        assertSame(FFDBlocks.SEAGRASS, world.func_180495_p(pos).func_177230_c());
        assertEquals(1, boneMeal.func_190916_E());
        // A new EntityTurtle must accept the seagrass item through func_70877_b.
        assertTrue(new EntityTurtle(world).func_70877_b(new ItemStack(FFDBlocks.SEAGRASS)));
    }

    @Test
    public void seagrassUnderAWaterSourceGrowsTallWhichTurnsBackToWaterWithoutItsGround() {
        BlockPos pos = new BlockPos(10, 64, 2);
        ground(pos, FFDBlocks.SEAGRASS);
        // A water source above the seagrass gives the upper half a place to go. func_176473_a,
        // called with false, must then report that growth is possible.
        world.func_180501_a(pos.func_177984_a(), Blocks.field_150355_j.func_176223_P(), 3);
        IGrowable seagrass = (IGrowable) FFDBlocks.SEAGRASS;
        assertTrue(seagrass.func_176473_a(world, pos, world.func_180495_p(pos), false));
        // The Random is unseeded, so the test expects the upper half whatever the seed.
        seagrass.func_176474_b(world, new Random(), pos, world.func_180495_p(pos));
        assertSame(BlockDoublePlant.EnumBlockHalf.UPPER, world.func_180495_p(pos.func_177984_a()).func_177229_b(BlockTallSeagrass.HALF));
        // Removing the sand below must turn both halves back into water.
        world.func_175698_g(pos.func_177977_b());
        assertSame(Blocks.field_150355_j, world.func_180495_p(pos).func_177230_c());
        assertSame(Blocks.field_150355_j, world.func_180495_p(pos.func_177984_a()).func_177230_c());
    }

    @Test
    public void seagrassUnderWaterloggedRootsDoesNotGrowIntoThem() {
        BlockPos pos = new BlockPos(12, 64, 2);
        ground(pos, FFDBlocks.SEAGRASS);
        // The roots above have WATERLOGGED true, so there is water in that cell but inside another
        // block, and growth must be refused.
        world.func_180501_a(pos.func_177984_a(), FFDBlocks.MANGROVE_ROOTS.func_176223_P().func_177226_a(BlockMangroveRoots.WATERLOGGED, true), 3);
        assertFalse(((IGrowable) FFDBlocks.SEAGRASS).func_176473_a(world, pos, world.func_180495_p(pos), false));
    }

    @Test
    public void aCoralPlacedInWaterHoldsIt() {
        BlockPos pos = new BlockPos(14, 64, 2);
        ground(pos, Blocks.field_150355_j);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        Item coral = ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "tube_coral"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(coral));
        // The coral item is used on the sand's top face. The coral lands in the water at pos and
        // must take WATERLOGGED true.
        coral.func_180614_a(player, world, pos.func_177977_b(), EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
        assertTrue(world.func_180495_p(pos).func_177229_b(BlockCoral.WATERLOGGED));
    }

    @Test
    public void seagrassAndTallSeagrassBrokenByAPlayerLeaveTheirWater() {
        BlockPos other = new BlockPos(18, 64, 2);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        ground(other, FFDBlocks.SEAGRASS);
        // After removedByPlayer with true, the seagrass cell must hold water rather than air.
        FFDBlocks.SEAGRASS.removedByPlayer(world.func_180495_p(other), world, other, player, true);
        assertSame(Blocks.field_150355_j, world.func_180495_p(other).func_177230_c());
        // Rebuilds the case with water above and seagrass at other, then grows it so that
        // TALL_SEAGRASS fills both cells.
        world.func_180501_a(other.func_177984_a(), Blocks.field_150355_j.func_176223_P(), 3);
        world.func_180501_a(other, FFDBlocks.SEAGRASS.func_176223_P(), 3);
        ((IGrowable) FFDBlocks.SEAGRASS).func_176474_b(world, new Random(), other, world.func_180495_p(other));
        // removedByPlayer on the lower half of the tall seagrass must leave water in both cells.
        FFDBlocks.TALL_SEAGRASS.removedByPlayer(world.func_180495_p(other), world, other, player, true);
        assertSame(Blocks.field_150355_j, world.func_180495_p(other).func_177230_c());
        assertSame(Blocks.field_150355_j, world.func_180495_p(other.func_177984_a()).func_177230_c());
    }

    @Test
    public void blueIceDropsOnlyToSilkTouch() {
        BlockPos pos = new BlockPos(22, 64, 2);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        ItemStack silkTouch = new ItemStack(Items.field_151046_w);
        silkTouch.func_77966_a(Enchantments.field_185306_r, 1);
        // The entity count taken first shows whether a drop was spawned. The new item entity is
        // expected at index before.
        int before = world.field_72996_f.size();
        // With a plain field_151046_w and a null tile entity, no entity may be added.
        FFDBlocks.BLUE_ICE.func_180657_a(world, player, pos, FFDBlocks.BLUE_ICE.func_176223_P(), null, new ItemStack(Items.field_151046_w));
        assertEquals(before, world.field_72996_f.size());
        // With silk touch level 1, an entity holding the BLUE_ICE item must be added.
        FFDBlocks.BLUE_ICE.func_180657_a(world, player, pos, FFDBlocks.BLUE_ICE.func_176223_P(), null, silkTouch);
        assertSame(Item.func_150898_a(FFDBlocks.BLUE_ICE), ((EntityItem) world.field_72996_f.get(before)).func_92059_d().func_77973_b());
    }

    @Test
    public void aCoralFanUsedOnTheSideOfABlockHangsThereAsItsWallFan() {
        BlockPos stone = new BlockPos(26, 64, 2);
        BlockPos pos = stone.func_177974_f();
        world.func_180501_a(stone, Blocks.field_150348_b.func_176223_P(), 3);
        ground(pos, Blocks.field_150355_j);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // Index 0 of CORAL_FANS is used, and its wall form is expected at the same index of
        // CORAL_WALL_FANS.
        Item fan = Item.func_150898_a(FFDBlocks.CORAL_FANS[0]);
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(fan));
        // The item is used on the stone's EAST face, so the fan should hang in the water cell east
        // of the stone.
        fan.func_180614_a(player, world, stone, EnumHand.MAIN_HAND, EnumFacing.EAST, 1.0F, 0.5F, 0.5F);
        assertSame(FFDBlocks.CORAL_WALL_FANS[0], world.func_180495_p(pos).func_177230_c());
        // The wall fan must face EAST, the face that was clicked.
        assertSame(EnumFacing.EAST, world.func_180495_p(pos).func_177229_b(BlockCoralWallFan.FACING));
    }
}
