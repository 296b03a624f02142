/*
 * Applies block-state properties stored under an item's BlockStateTag to the blocks placed from
 * it. onBlockPlaced gathers every placed position. applyItemStateTag then reads the tag, and
 * applyStateTag walks its string entries, using findProperty to match each key to a property name
 * of the current state and withPropertyValue to parse and set the value. Unknown keys, non-string
 * entries and values a property cannot parse are ignored, so a bad tag leaves the state as placed.
 */
package xy177.farmersfuturedelight.common;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDItemBlockStateTag {
    private FFDItemBlockStateTag() {}

    /**
     * Lowest priority plus the isCanceled check means it only adjusts placements that no earlier
     * handler rejected; it does nothing when field_72995_K is set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockPlaced(BlockEvent.PlaceEvent event) {
        if (event.isCanceled() || event.getWorld().field_72995_K) {
            return;
        }

        EntityPlayer player = event.getPlayer();
        ItemStack stack = player.func_184586_b(event.getHand());
        if (stack.func_190926_b() || !stack.func_77942_o() ||
                !stack.func_77978_p().func_150297_b("BlockStateTag", 10)) {
            return;
        }

        List<BlockPos> positions = new ArrayList<>();
        // A multi-block placement updates the position of every replaced snapshot, not only the
        // clicked one.
        if (event instanceof BlockEvent.MultiPlaceEvent) {
            for (BlockSnapshot snapshot : ((BlockEvent.MultiPlaceEvent) event).getReplacedBlockSnapshots()) {
                positions.add(snapshot.getPos());
            }
        } else {
            positions.add(event.getPos());
        }

        World world = event.getWorld();
        for (BlockPos position : positions) {
            IBlockState state = world.func_180495_p(position);
            IBlockState updated = applyItemStateTag(stack, state);
            // applyStateTag returns the very same state object when no entry applies, so this
            // reference check skips needless writes.
            if (updated != state) {
                world.func_180501_a(position, updated, 3);
            }
        }
    }

    /**
     * Public entry point that also accepts a null or empty stack, and returns the state unchanged
     * when there is no BlockStateTag entry of type 10.
     */
    public static IBlockState applyItemStateTag(ItemStack stack, IBlockState state) {
        if (stack == null || stack.func_190926_b() || !stack.func_77942_o() ||
                !stack.func_77978_p().func_150297_b("BlockStateTag", 10)) {
            return state;
        }
        return applyStateTag(state, stack.func_77978_p().func_74775_l("BlockStateTag"));
    }

    private static IBlockState applyStateTag(IBlockState state, NBTTagCompound stateTag) {
        IBlockState updated = state;
        for (String key : stateTag.func_150296_c()) {
            // Only string tags can name a property value
            if (stateTag.func_150299_b(key) != 8) {
                continue;
            }
            // Lookup runs against updated, so each key is matched on the state built so far. For
            // example, {facing:"north"} on a block whose facing property accepts north sets it; a
            // value the property cannot parse keeps the state.
            IProperty<?> property = findProperty(updated, key);
            if (property != null) {
                updated = withPropertyValue(updated, property, stateTag.func_74779_i(key));
            }
        }
        return updated;
    }

    /**
     * Matches the exact property name with equals, and returns null when the state has no such
     * property.
     */
    private static IProperty<?> findProperty(IBlockState state, String name) {
        for (IProperty<?> property : state.func_177227_a()) {
            if (property.func_177701_a().equals(name)) {
                return property;
            }
        }
        return null;
    }

    private static <T extends Comparable<T>> IBlockState withPropertyValue(IBlockState state,
            IProperty<T> property, String value) {
        // The type parameter T ties the parsed value to the property's own value type, so
        // func_177226_a accepts it.
        Optional<T> parsed = property.func_185929_b(value);
        return parsed.isPresent() ? state.func_177226_a(property, parsed.get()) : state;
    }
}
