// Stand-in for Minecraft 1.12.2's net.minecraft.dispenser.BehaviorDefaultDispenseItem: ejects one item in front of the dispenser.
package net.minecraft.dispenser;

import net.minecraft.block.BlockDispenser;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;

public class BehaviorDefaultDispenseItem implements IBehaviorDispenseItem {
    @Override
    public final ItemStack func_82482_a(IBlockSource source, ItemStack stack) {
        ItemStack result = func_82487_b(source, stack);
        func_82485_a(source);
        func_82489_a(source, source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a));
        return result;
    }

    protected ItemStack func_82487_b(IBlockSource source, ItemStack stack) {
        EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
        func_82486_a(source.func_82618_k(), stack.func_77979_a(1), 6, facing, BlockDispenser.func_149939_a(source));
        return stack;
    }

    public static void func_82486_a(World world, ItemStack stack, int speed, EnumFacing facing, IPosition position) {
        double y = position.func_82617_b() - (facing.func_176740_k() == EnumFacing.Axis.Y ? 0.125D : 0.15625D);
        // No motion is given here, so speed and facing change only the height. Minecraft throws
        // the item out along the facing with a random spread scaled by speed.
        EntityItem item = new EntityItem(world, position.func_82615_a(), y, position.func_82616_c(), stack);
        world.func_72838_d(item);
    }

    protected void func_82485_a(IBlockSource source) {
        source.func_82618_k().func_175718_b(1000, source.func_180699_d(), 0);
    }

    protected void func_82489_a(IBlockSource source, EnumFacing facing) {
        source.func_82618_k().func_175718_b(2000, source.func_180699_d(), facing.func_82601_c() + 1 + (facing.func_82599_e() + 1) * 3);
    }
}
