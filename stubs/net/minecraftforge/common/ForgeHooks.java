// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.ForgeHooks: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class ForgeHooks {
    /** The enchanting power of the block at the position: a bookshelf gives 1. */
    public static float getEnchantPower(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c() == net.minecraft.init.Blocks.field_150342_X ? 1.0F : 0.0F;
    }

    /** False when a listener of EntityTravelToDimensionEvent cancels the change. */
    public static boolean onTravelToDimension(net.minecraft.entity.Entity entity, int dimension) {
        return !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityTravelToDimensionEvent(entity, dimension));
    }

    /** Whether a crop may grow; no handler in the stand-in changes the default. */
    public static boolean onCropsGrowPre(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState state, boolean def) {
        return def;
    }

    /**
     * Posts nothing here; Forge fires a crop-grow post event.
     */
    public static void onCropsGrowPost(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState state, net.minecraft.block.state.IBlockState blockState) {
    }

    /** What stays in the grid after crafting; the stand-in's items leave nothing behind. */
    public static NonNullList<ItemStack> defaultRecipeGetRemainingItems(InventoryCrafting inv) {
        return NonNullList.func_191197_a(inv.func_70302_i_(), ItemStack.field_190927_a);
    }

    public static ItemStack getContainerItem(ItemStack stack) {
        if (!stack.func_77973_b().hasContainerItem(stack)) return ItemStack.field_190927_a;
        ItemStack container = stack.func_77973_b().getContainerItem(stack);
        return container.func_77984_f() && container.func_77952_i() > container.func_77958_k() ? ItemStack.field_190927_a : container;
    }

    public static net.minecraftforge.event.entity.living.LivingKnockBackEvent onLivingKnockBack(net.minecraft.entity.EntityLivingBase target, net.minecraft.entity.Entity attacker,
            float strength, double ratioX, double ratioZ) {
        net.minecraftforge.event.entity.living.LivingKnockBackEvent event = new net.minecraftforge.event.entity.living.LivingKnockBackEvent(target, attacker, strength, ratioX, ratioZ);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}
