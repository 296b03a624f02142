package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.block.BlockDispenser;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.BlockSourceImpl;
import net.minecraft.block.IGrowable;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void boneMealUnderWaterGrowsSeagrassWhichGrowsTallAndFeedsTurtles() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos dispenser = new BlockPos(2, 64, 2);
        BlockPos pos = dispenser.func_177974_f();
        world.func_180501_a(dispenser, new BlockDispenser() {}.func_176223_P().func_177226_a(BlockDispenser.field_176441_a, EnumFacing.EAST), 3);
        world.func_180501_a(pos.func_177977_b(), Blocks.field_150354_m.func_176223_P(), 3);
        world.func_180501_a(pos, Blocks.field_150355_j.func_176223_P(), 3);
        ItemStack boneMeal = new ItemStack(Items.field_151100_aR, 2, 15);

        BlockDispenser.field_149943_a.func_82594_a(Items.field_151100_aR).func_82482_a(new BlockSourceImpl(world, dispenser), boneMeal);
        assertSame(FFDBlocks.SEAGRASS, world.func_180495_p(pos).func_177230_c());
        assertEquals(1, boneMeal.func_190916_E());
        assertTrue(new EntityTurtle(world).func_70877_b(new ItemStack(FFDBlocks.SEAGRASS)));

        // Under a water source it grows into tall seagrass, which turns back to water without its ground.
        world.func_180501_a(pos.func_177984_a(), Blocks.field_150355_j.func_176223_P(), 3);
        IGrowable seagrass = (IGrowable) FFDBlocks.SEAGRASS;
        assertTrue(seagrass.func_176473_a(world, pos, world.func_180495_p(pos), false));
        seagrass.func_176474_b(world, new Random(), pos, world.func_180495_p(pos));
        assertSame(BlockDoublePlant.EnumBlockHalf.UPPER, world.func_180495_p(pos.func_177984_a()).func_177229_b(BlockTallSeagrass.HALF));
        world.func_175698_g(pos.func_177977_b());
        assertSame(Blocks.field_150355_j, world.func_180495_p(pos).func_177230_c());
        assertSame(Blocks.field_150355_j, world.func_180495_p(pos.func_177984_a()).func_177230_c());

        // A coral placed in water holds it; blue ice and moss carpet are there for the structures that place them.
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        Item coral = ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "tube_coral"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(coral));
        world.func_180501_a(pos.func_177977_b(), Blocks.field_150354_m.func_176223_P(), 3);
        coral.func_180614_a(player, world, pos.func_177977_b(), EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
        assertTrue(world.func_180495_p(pos).func_177229_b(BlockCoral.WATERLOGGED));
        // Broken by a player, seagrass and tall seagrass leave their water.
        BlockPos other = pos.func_177974_f();
        world.func_180501_a(other.func_177977_b(), Blocks.field_150354_m.func_176223_P(), 3);
        world.func_180501_a(other, FFDBlocks.SEAGRASS.func_176223_P(), 3);
        FFDBlocks.SEAGRASS.removedByPlayer(world.func_180495_p(other), world, other, player, true);
        assertSame(Blocks.field_150355_j, world.func_180495_p(other).func_177230_c());
        world.func_180501_a(other.func_177984_a(), Blocks.field_150355_j.func_176223_P(), 3);
        world.func_180501_a(other, FFDBlocks.SEAGRASS.func_176223_P(), 3);
        seagrass.func_176474_b(world, new Random(), other, world.func_180495_p(other));
        FFDBlocks.TALL_SEAGRASS.removedByPlayer(world.func_180495_p(other), world, other, player, true);
        assertSame(Blocks.field_150355_j, world.func_180495_p(other).func_177230_c());
        assertSame(Blocks.field_150355_j, world.func_180495_p(other.func_177984_a()).func_177230_c());
        assertSame(FFDBlocks.BLUE_ICE, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "blue_ice")));
        assertSame(FFDBlocks.MOSS_CARPET, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "moss_carpet")));
        host.stop();
    }
}
