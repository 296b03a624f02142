/*
 * Extends ItemMap to reach its protected static func_185063_a, which scaleMap calls with the value
 * 1.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.item.ItemMap;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public final class FFDMapItemAccess extends ItemMap {

    private FFDMapItemAccess() {
    }

    public static void scaleMap(ItemStack stack, World world) {
        func_185063_a(stack, world, 1);
    }
}
