/*
 * Tests the sculk vein. The first test places a vein with its item against the east face of stone
 * and checks its face mask. It then checks that the vein goes when its wall is removed, that it is
 * not placed onto a moss carpet's top, and that a state built with an empty mask stays while a
 * wall supports it. The second test spreads a sculk patch with a fixed seed over a stone floor and
 * checks that a waterlogged slab beside the centre is left exactly as it was. Faces are compared
 * through BlockSculkVein.bit and mask.
 */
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
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.vibration.SculkSpread;

public class BlockSculkVeinTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPlacedVeinCoversTheFaceItWasPlacedAgainstAndGoesWithItsWall() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        Item vein = ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "sculk_vein"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(vein, 2));
        BlockPos wall = new BlockPos(3, 64, 3);
        // pos is the cell east of the wall, where the vein lands when the item is used on the
        // wall's EAST face.
        BlockPos pos = wall.func_177974_f();
        world.func_180501_a(wall, Blocks.field_150348_b.func_176223_P(), 3);

        vein.func_180614_a(player, world, wall, EnumHand.MAIN_HAND, EnumFacing.EAST, 1.0F, 0.5F, 0.5F);
        // The vein sits east of the stone, so the face it covers is its own WEST side, and the
        // mask must hold that bit alone.
        assertEquals(BlockSculkVein.bit(EnumFacing.WEST), BlockSculkVein.mask(world.func_180495_p(pos)));
        // Removing the wall takes away the vein's only support, so the cell must turn to
        // field_150350_a.
        world.func_175698_g(wall);
        assertSame(Blocks.field_150350_a, world.func_180495_p(pos).func_177230_c());
        // Nor is it placed against a face that gives no support.
        world.func_180501_a(pos.func_177979_c(2), Blocks.field_150348_b.func_176223_P(), 3);
        world.func_180501_a(pos.func_177977_b(), FFDBlocks.MOSS_CARPET.func_176223_P(), 3);
        vein.func_180614_a(player, world, pos.func_177977_b(), EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
        assertSame(Blocks.field_150350_a, world.func_180495_p(pos).func_177230_c());
        // One of the two items went into the first placement. A count of 1 shows that the refused
        // attempt spent nothing.
        assertEquals(1, player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());

        // A vein read back from metadata has no faces in its state: it stays while a face is supported.
        world.func_180501_a(wall, Blocks.field_150348_b.func_176223_P(), 3);
        // stateFor(0, false) gives a state with mask 0. func_175685_c is then called from the
        // wall, and the vein must still be a BlockSculkVein because the wall supports it.
        world.func_180501_a(pos, BlockSculkVein.stateFor(0, false), 3);
        world.func_175685_c(wall, Blocks.field_150348_b, false);
        assertTrue(world.func_180495_p(pos).func_177230_c() instanceof BlockSculkVein);
        world.func_175698_g(wall);
        // With the wall removed, the empty-mask vein must go too, as in the first case.
        assertSame(Blocks.field_150350_a, world.func_180495_p(pos).func_177230_c());
        host.stop();
    }

    @Test
    public void aSculkPatchLeavesAWaterloggedSlabInPlace() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        // Lays a 5 by 5 stone floor one below pos, from -2 to +2 in x and z.
        for (BlockPos floor : BlockPos.func_177980_a(pos.func_177982_a(-2, -1, -2), pos.func_177982_a(2, -1, 2))) {
            world.func_180501_a(floor, Blocks.field_150348_b.func_176223_P(), 3);
        }
        // The slab state comes from WaterloggedBlockApi with waterlogged set to true.
        IBlockState slab = WaterloggedBlockApi.withWaterlogged(FFDBlocks.POLISHED_BLACKSTONE_SLAB.func_176223_P(), true);
        world.func_180501_a(pos.func_177974_f(), slab, 3);

        SculkSpread.generatePatch(world, pos, new Random(1L));
        // assertSame compares state instances, so a change to any property of the slab, not only
        // its block, fails the test.
        assertSame(slab, world.func_180495_p(pos.func_177974_f()));
        host.stop();
    }
}
