/*
 * Covers cauldron use in one shared world. It tests emptying the lava cauldron with a bucket,
 * filling a plain cauldron from buckets through the Forge event bus, and washing dye out of
 * leather horse armour. Each test works at its own position, so the states left by one test do not
 * reach another. The lava cauldron and Blocks.field_150383_bp both have their levels read and
 * written through the same property, BlockFutureCauldron.field_176591_a. Bucket use is driven
 * either by calling func_180639_a on the block directly, or by posting a RightClickBlock event and
 * reading whether it was cancelled.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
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
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.item.ItemLeatherHorseArmor;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public class BlockFutureCauldronTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    @Test
    public void aBucketEmptiesAFullLavaCauldronButNotOtherwise() {
        // The lava cauldron is fetched by its registry name, not through a registry field.
        Block lava = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "lava_cauldron"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(5, 64, 5);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));

        // Not full: nothing happens.
        world.func_180501_a(pos, lava.func_176223_P().func_177226_a(BlockFutureCauldron.field_176591_a, 2), 3);
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151133_ar));
        assertFalse(lava.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));

        // The default state of the lava cauldron is the one this test expects a bucket to empty.
        world.func_180501_a(pos, lava.func_176223_P(), 3);
        assertTrue(lava.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        // After emptying, the hand holds field_151129_at, the block is the plain field_150383_bp,
        // and its level reads 0.
        assertSame(Items.field_151129_at, player.func_184586_b(EnumHand.MAIN_HAND).func_77973_b());
        assertSame(Blocks.field_150383_bp, world.func_180495_p(pos).func_177230_c());
        assertEquals(0, (int) world.func_180495_p(pos).func_177229_b(BlockFutureCauldron.field_176591_a));
    }

    @Test
    public void aLavaOrPowderSnowBucketFillsOnlyAnEmptyPlainCauldron() {
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(7, 64, 7);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));

        // A plain cauldron at level 1 is not empty, so the powder snow bucket event must come back
        // uncancelled, which post reports as false.
        world.func_180501_a(pos, Blocks.field_150383_bp.func_176223_P().func_177226_a(BlockFutureCauldron.field_176591_a, 1), 3);
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(FFDItems.POWDER_SNOW_BUCKET));
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, EnumHand.MAIN_HAND, pos, EnumFacing.UP, new Vec3d(pos))));

        // Back to the default plain cauldron. Now the lava bucket event must be cancelled, which
        // shows that a handler took it.
        world.func_180501_a(pos, Blocks.field_150383_bp.func_176223_P(), 3);
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151129_at));
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, EnumHand.MAIN_HAND, pos, EnumFacing.UP, new Vec3d(pos))));
        // The handler must swap the block for the lava cauldron at level 3 and leave
        // field_151133_ar in the hand. That is the same item the first test empties a lava
        // cauldron with.
        assertEquals(new ResourceLocation("farmers_future_delight", "lava_cauldron"), world.func_180495_p(pos).func_177230_c().getRegistryName());
        assertEquals(3, (int) world.func_180495_p(pos).func_177229_b(BlockFutureCauldron.field_176591_a));
        assertSame(Items.field_151133_ar, player.func_184586_b(EnumHand.MAIN_HAND).func_77973_b());
    }

    @Test
    public void dyedLeatherHorseArmourIsWashedInACauldronWithWater() {
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(9, 64, 9);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        ItemStack armour = new ItemStack(FFDItems.LEATHER_HORSE_ARMOR);
        // Giving the stack a colour makes hasColor true before the wash, so the later false result
        // shows a change.
        ItemLeatherHorseArmor.setColor(armour, 0x3366CC);
        player.func_184611_a(EnumHand.MAIN_HAND, armour);

        world.func_180501_a(pos, Blocks.field_150383_bp.func_176223_P(), 3);
        // On an empty plain cauldron the item use returns PASS and nothing is washed.
        assertSame(EnumActionResult.PASS, FFDItems.LEATHER_HORSE_ARMOR.func_180614_a(player, world, pos, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        // At level 3 the same use must return SUCCESS, clear the colour on this stack and lower
        // the level by one, from 3 to 2.
        world.func_180501_a(pos, Blocks.field_150383_bp.func_176223_P().func_177226_a(BlockFutureCauldron.field_176591_a, 3), 3);
        assertSame(EnumActionResult.SUCCESS, FFDItems.LEATHER_HORSE_ARMOR.func_180614_a(player, world, pos, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        assertFalse(ItemLeatherHorseArmor.hasColor(armour));
        assertEquals(2, (int) world.func_180495_p(pos).func_177229_b(BlockFutureCauldron.field_176591_a));
    }
}
