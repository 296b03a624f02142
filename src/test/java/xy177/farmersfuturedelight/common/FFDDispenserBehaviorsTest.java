/*
 * Checks how fish buckets are bound to dispensers. The cod bucket must have its own behaviour.
 * Dispensing it from a dispenser facing east must put water in the next block, spawn one cod and
 * return an empty bucket. The buckets of the four mobs the test lists must be absent from the item
 * registry. The dispenser lookup must give them the same behaviour object as Items.field_151055_y.
 */
package xy177.farmersfuturedelight.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.BlockDispenser;
import net.minecraft.block.BlockSourceImpl;
import net.minecraft.dispenser.IBehaviorDispenseItem;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDItems;

public class FFDDispenserBehaviorsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDispensedFishBucketPlacesWaterLetsTheFishOutAndGivesTheBucketBack() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        // Registered at init, after the item registry event made the bucket.
        IBehaviorDispenseItem behavior = BlockDispenser.field_149943_a.func_82594_a(FFDItems.COD_BUCKET);
        // Without its own entry, the cod bucket would get the registry's default, the same object
        // returned for the other item. assertNotSame therefore shows that one was registered.
        assertNotSame(BlockDispenser.field_149943_a.func_82594_a(Items.field_151055_y), behavior);

        BlockPos dispenser = new BlockPos(2, 64, 2);
        // An anonymous BlockDispenser subclass supplies a default state. It is turned to face east
        // and set with flags 3.
        world.func_180501_a(dispenser, new BlockDispenser() {}.func_176223_P().func_177226_a(BlockDispenser.field_176441_a, EnumFacing.EAST), 3);
        // The behaviour is called directly with a block source at the dispenser and a one-item
        // stack, so no redstone is involved.
        ItemStack result = behavior.func_82482_a(new BlockSourceImpl(world, dispenser), new ItemStack(FFDItems.COD_BUCKET));
        assertSame(Items.field_151133_ar, result.func_77973_b());
        // The neighbour read with func_177974_f is the one the east-facing dispenser points at,
        // and it must now hold water.
        assertSame(Blocks.field_150355_j, world.func_180495_p(dispenser.func_177974_f()).func_177230_c());
        int cods = 0;
        // Cods are counted by registry name among the world's loaded entities, so exactly one
        // spawn is expected and a second would fail.
        for (Entity entity : world.field_72996_f)
            if (new ResourceLocation("farmers_future_delight", "cod").equals(EntityList.func_191301_a(entity))) cods++;
        assertEquals(1, cods);
        host.stop();
    }

    @Test
    public void bucketsOfAbsentMobsAreNeitherRegisteredNorDispensedAsFishBuckets() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        IBehaviorDispenseItem fallback = BlockDispenser.field_149943_a.func_82594_a(Items.field_151055_y);
        // The name is the assertion message, so a failure names the bucket that was registered.
        for (String name : new String[] {"salmon_bucket", "pufferfish_bucket", "tropical_fish_bucket", "axolotl_bucket"})
            assertFalse(name, ForgeRegistries.ITEMS.containsKey(new ResourceLocation("farmers_future_delight", name)));
        // The fields still hold items. Each one's dispenser lookup must return the fallback
        // object, meaning no fish-bucket behaviour was bound to it.
        for (Item bucket : new Item[] {FFDItems.SALMON_BUCKET, FFDItems.PUFFERFISH_BUCKET, FFDItems.TROPICAL_FISH_BUCKET, FFDItems.AXOLOTL_BUCKET})
            assertSame(fallback, BlockDispenser.field_149943_a.func_82594_a(bucket));
        // The cod bucket stays registered, so the absences above apply to those mobs only and not
        // to every bucket.
        assertTrue(ForgeRegistries.ITEMS.containsValue(FFDItems.COD_BUCKET));
        host.stop();
    }
}
