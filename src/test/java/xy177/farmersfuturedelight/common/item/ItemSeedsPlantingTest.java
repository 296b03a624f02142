/*
 * Places farmland, uses torchflower seeds on its top face through the item's own use method, and
 * checks that the block above becomes a BlockTorchflowerCrop.
 */
package xy177.farmersfuturedelight.common.item;

import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.block.BlockTorchflowerCrop;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public class ItemSeedsPlantingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void torchflowerSeedsPlantTheirCrop() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        BlockPos farmland = new BlockPos(3, 64, 3);
        world.func_180501_a(farmland, Blocks.field_150458_ak.func_176223_P(), 3);

        // The seeds are put in the same hand that the use call names.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(FFDItems.TORCHFLOWER_SEEDS));
        // The hit is on the farmland's UP face, so the crop is placed one block above it.
        FFDItems.TORCHFLOWER_SEEDS.func_180614_a(player, world, farmland, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
        assertTrue(world.func_180495_p(farmland.func_177984_a()).func_177230_c() instanceof BlockTorchflowerCrop);
        host.stop();
    }
}
