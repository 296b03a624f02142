/*
 * Checks that a decorated pot's item stack keeps at most one item per side, and only items the pot
 * accepts. createStack takes four side stacks and decorationsFromStack reads them back in the same
 * order, so each index of sides lines up with the list passed in.
 */
package xy177.farmersfuturedelight.common.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

public class TileEntityDecoratedPotTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPotKeepsItsSherdsAndBricksSideBySideButNoOtherItem() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        Item archer = ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "archer_pottery_sherd"));
        // In order, the four sides are: three sherds, one other item the test expects to be kept,
        // an empty stack, and an item the test expects to be dropped.
        ItemStack pot = TileEntityDecoratedPot.createStack(Arrays.asList(new ItemStack(archer, 3), new ItemStack(Items.field_151118_aC),
                ItemStack.field_190927_a, new ItemStack(Items.field_151055_y)));
        NonNullList<ItemStack> sides = TileEntityDecoratedPot.decorationsFromStack(pot);
        assertSame(archer, sides.get(0).func_77973_b());
        // The stack of three comes back as a count of one.
        assertEquals(1, sides.get(0).func_190916_E());
        assertSame(Items.field_151118_aC, sides.get(1).func_77973_b());
        assertTrue(sides.get(2).func_190926_b());
        // The unaccepted item on side 3 comes back empty, like the side that was empty from the
        // start.
        assertTrue(sides.get(3).func_190926_b());
        host.stop();
    }
}
