/*
 * In a fresh world, a player standing north of a plain pumpkin uses shears on its north face. The
 * block must become field_150423_aK facing NORTH, a stack of 4 field_151080_bb must drop, and the
 * shears must take one point of damage.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.block.BlockPumpkin;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class BlockNoFacePumpkinTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shearsCarveThePumpkinTowardsThePlayerAndDropSeeds() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        world.func_180501_a(pos, FFDBlocks.PUMPKIN.func_176223_P(), 3);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151097_aZ));
        // The player stands at x 3.5, the pumpkin's centre line, and at z 1.5, two blocks toward
        // negative z from its centre at 3.5. That is the north side.
        player.func_70107_b(3.5D, 64.0D, 1.5D);

        // The player stands north of it and uses the shears on its north face.
        assertTrue(FFDBlocks.PUMPKIN.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.NORTH, 0.5F, 0.5F, 0.0F));
        IBlockState carved = world.func_180495_p(pos);
        assertSame(Blocks.field_150423_aK, carved.func_177230_c());
        assertEquals(EnumFacing.NORTH, carved.func_177229_b(BlockPumpkin.field_185512_D));
        // The first EntityItem in the fresh world's list is taken as the seed drop. get throws if
        // no item entity was spawned.
        EntityItem seeds = (EntityItem) world.field_72996_f.stream().filter(entity -> entity instanceof EntityItem).findFirst().get();
        assertSame(Items.field_151080_bb, seeds.func_92059_d().func_77973_b());
        // Four seeds come out of the single carve.
        assertEquals(4, seeds.func_92059_d().func_190916_E());
        // The carve costs the shears one of their uses.
        assertEquals(1, player.func_184586_b(EnumHand.MAIN_HAND).func_77952_i());
        host.stop();
    }
}
