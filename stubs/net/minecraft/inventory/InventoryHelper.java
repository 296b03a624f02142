// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.InventoryHelper: dropping an inventory's stacks into the world.
package net.minecraft.inventory;

import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class InventoryHelper {
    private static final Random RANDOM = new Random();

    public static void func_180175_a(World world, BlockPos pos, IInventory inventory) {
        func_180174_a(world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), inventory);
    }

    public static void func_180176_a(World world, Entity entity, IInventory inventory) {
        func_180174_a(world, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, inventory);
    }

    private static void func_180174_a(World world, double x, double y, double z, IInventory inventory) {
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70301_a(i);
            if (!stack.func_190926_b()) func_180173_a(world, x, y, z, stack);
        }
    }

    /**
     * Each split is spawned standing still, without the small random motion Minecraft gives
     * dropped items.
     */
    public static void func_180173_a(World world, double x, double y, double z, ItemStack stack) {
        float dx = RANDOM.nextFloat() * 0.8F + 0.1F;
        float dy = RANDOM.nextFloat() * 0.8F + 0.1F;
        float dz = RANDOM.nextFloat() * 0.8F + 0.1F;
        while (!stack.func_190926_b()) world.func_72838_d(new EntityItem(world, x + dx, y + dy, z + dz, stack.func_77979_a(RANDOM.nextInt(21) + 10)));
    }
}
