package xy177.farmersfuturedelight.common.item;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * The bucket of axolotl: a fish bucket whose mob is the axolotl.
 */
public class ItemAxolotlBucket extends ItemFishBucket {
    private static final ResourceLocation AXOLOTL = new ResourceLocation("farmers_future_delight", "axolotl");

    public ItemAxolotlBucket() {
        super(AXOLOTL);
    }

    /**
     * Lets an axolotl out at pos from stack, for callers that hold no bucket instance.
     */
    public static void spawnAxolotl(World world, BlockPos pos, ItemStack stack) {
        spawn(world, pos, stack, AXOLOTL);
    }
}
