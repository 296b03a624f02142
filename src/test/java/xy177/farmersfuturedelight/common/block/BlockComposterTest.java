/*
 * Tests the composter block against the CompostingRules registry, with one host started before the
 * tests and stopped after them all. The first test registers a rule for field_151015_O with chance
 * 1.0, adds an item, checks that an item with no rule is refused, then empties a full composter.
 * It removes the rule at the end. The second test checks that field_151014_N is accepted with no
 * rule added by the test. Both tests place the composter in the first world and act through
 * func_180639_a, with a new player holding the item.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.CompostingRules;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class BlockComposterTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by both tests: start creates it and stop closes it, so each test sees the same
     * running server and world.
     */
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
    public void aCompostableItemRaisesTheLevelAndAFullComposterGivesBoneMeal() {
        ResourceLocation id = new ResourceLocation("farmers_future_delight", "test_wheat");
        // A chance of 1.0 should make the level rise on every insert, so the assertions below do
        // not depend on a random roll.
        CompostingRules.register(id, Ingredient.func_193367_a(Items.field_151015_O), 1.0D, true);
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        world.func_180501_a(pos, FFDBlocks.COMPOSTER.func_176223_P(), 3);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // Two items are held so that one is left after a single insert, which shows that exactly
        // one was used: 2 minus 1 leaves 1.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151015_O, 2));

        assertTrue(FFDBlocks.COMPOSTER.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        assertEquals(1, (int) world.func_180495_p(pos).func_177229_b(BlockComposter.LEVEL));
        assertEquals(1, player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());

        // An item without a rule is refused and kept.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151042_j));
        // The field_151042_j item has no rule, so func_180639_a must return false and the level
        // stays at 1.
        assertTrue(!FFDBlocks.COMPOSTER.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));

        // The level is set to 8 directly rather than built up by inserts. Calling extract with
        // false must then return one field_151100_aR with metadata 15 and reset the level to 0.
        world.func_180501_a(pos, world.func_180495_p(pos).func_177226_a(BlockComposter.LEVEL, 8), 3);
        ItemStack output = BlockComposter.extract(world, pos, false);
        assertSame(Items.field_151100_aR, output.func_77973_b());
        assertEquals(15, output.func_77960_j());
        assertEquals(0, (int) world.func_180495_p(pos).func_177229_b(BlockComposter.LEVEL));
        // Removing the rule keeps test_wheat out of the shared registry for the other test.
        CompostingRules.remove(id);
    }

    @Test
    public void theVanillaCompostablesAreRegisteredByDefault() {
        WorldServer world = host.server().field_71305_c[0];
        // This test uses a different position from the first one, so the two composters do not
        // meet in the shared world.
        BlockPos pos = new BlockPos(5, 64, 5);
        world.func_180501_a(pos, FFDBlocks.COMPOSTER.func_176223_P(), 3);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151014_N, 2));

        // Without any script, wheat seeds go in.
        assertTrue(FFDBlocks.COMPOSTER.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        // One seed goes in, so the level goes from 0 to 1.
        assertEquals(1, (int) world.func_180495_p(pos).func_177229_b(BlockComposter.LEVEL));
    }
}
