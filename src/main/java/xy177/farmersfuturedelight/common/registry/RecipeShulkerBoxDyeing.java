/*
 * Matches one shulker box of any other color plus one dye of this recipe's color, and outputs the
 * box of that color with the input's tag data carried over. Matching simply asks for a non-empty
 * result, so every rule lives in the result method. One instance exists per color.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.block.Block;
import net.minecraft.block.BlockShulkerBox;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.oredict.DyeUtils;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Dyes a single Shulker Box, preserving its inventory and other NBT.
 */
public final class RecipeShulkerBoxDyeing extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    private final EnumDyeColor color;

    public RecipeShulkerBoxDyeing(EnumDyeColor color) {
        this.color = color;
    }

    @Override
    public boolean func_77569_a(InventoryCrafting grid, World world) {
        return !func_77572_b(grid).func_190926_b();
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting grid) {
        ItemStack box = ItemStack.field_190927_a;
        EnumDyeColor foundColor = null;
        Block targetBlock = BlockShulkerBox.func_190952_a(color);
        for (int i = 0; i < grid.func_70302_i_(); i++) {
            ItemStack s = grid.func_70301_a(i);
            if (s.func_190926_b())
                continue;
            Block b = Block.func_149634_a(s.func_77973_b());
            // Only the first box is taken; a second one falls into the dye branch, where a stack
            // with no dye color ends the match.
            if (b instanceof BlockShulkerBox && box.func_190926_b()) {
                if (b == targetBlock)
                    return ItemStack.field_190927_a; // already the target color
                box = s;
            } else if (foundColor == null) {
                // Unlike the bundle recipe, no gate is checked; any stack that yields a dye color
                // counts as the dye.
                foundColor = DyeUtils.colorFromStack(s).orElse(null);
                if (foundColor == null)
                    return ItemStack.field_190927_a;
            } else
                return ItemStack.field_190927_a;
        }
        // Both a box and a dye of exactly this color are needed; a red dye in the blue recipe
        // gives nothing.
        if (box.func_190926_b() || foundColor != this.color) {
            return ItemStack.field_190927_a;
        }
        ItemStack output = func_77571_b();
        // The tag data is carried over only when the input has any, so the inventory inside the
        // box moves to the new box.
        if (box.func_77942_o())
            output.func_77982_d(box.func_77978_p().func_74737_b());
        return output;
    }

    @Override
    public boolean func_194133_a(int width, int height) {
        return width * height >= 2;
    }

    @Override
    public ItemStack func_77571_b() {
        return new ItemStack(BlockShulkerBox.func_190952_a(color));
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        NonNullList<Ingredient> in = NonNullList.func_191196_a();
        // With 16 colors the array holds 15 boxes, one for each color except the target.
        ItemStack[] boxes = new ItemStack[EnumDyeColor.values().length - 1];
        int i = 0;
        for (EnumDyeColor c : EnumDyeColor.values())
            if (c != color)
                boxes[i++] = new ItemStack(BlockShulkerBox.func_190952_a(c));
        in.add(Ingredient.func_193369_a(boxes));
        in.add(FFDRegistryEvents.dyeIngredient(color));
        return in;
    }

    @Override
    public NonNullList<ItemStack> func_179532_b(InventoryCrafting grid) {
        return ForgeHooks.defaultRecipeGetRemainingItems(grid);
    }

    @Override
    public boolean func_192399_d() {
        return false;
    }

    @Override
    public String func_193358_e() {
        return "shulker_box_dyeing";
    }
}
