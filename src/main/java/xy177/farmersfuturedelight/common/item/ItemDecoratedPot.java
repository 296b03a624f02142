/*
 * Builds a block item whose tooltip lists, in gray, the non-empty decoration stacks that
 * TileEntityDecoratedPot reads from the item's data, under a blank separator line.
 */
package xy177.farmersfuturedelight.common.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.tile.TileEntityDecoratedPot;

/**
 * Lists the decorations stored in the pot item stack in its tooltip.
 */
public final class ItemDecoratedPot extends ItemBlock {
	public ItemDecoratedPot(Block block) {
		super(block);
		func_77625_d(64);
	}

	@Override
	public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
		List<ItemStack> stacks = TileEntityDecoratedPot.decorationsFromStack(stack);
		// When every decoration is empty, nothing is added, not even the blank line.
		if (stacks.stream().allMatch(ItemStack::func_190926_b)) {
			return;
		}

		tooltip.add("");
		// Entries are listed in the fixed order 3, 1, 2, 0, so the decoration list must have at
		// least four entries.
		for (int index : new int[] {3, 1, 2, 0}) {
			ItemStack decoration = stacks.get(index);
			if (!decoration.func_190926_b()) {
				tooltip.add(TextFormatting.GRAY + decoration.func_82833_r());
			}
		}
	}
}
