/*
 * An ore block with netherrack map colour, minable with any pickaxe, that drops gold nuggets and a
 * small experience reward and uses the nether gold ore sound type.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockOre;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class BlockNetherGoldOre extends BlockOre {
    public BlockNetherGoldOre() {
        super(MapColor.field_151655_K);
        setRegistryName("farmers_future_delight", "nether_gold_ore");
        func_149663_c("farmers_future_delight.nether_gold_ore");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(3.0F);
        func_149752_b(5.0F);
        setHarvestLevel("pickaxe", 0);
        func_149672_a(FFDSounds.NETHER_GOLD_ORE);
    }

    @Override
    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        return Items.field_151074_bl;
    }

    @Override
    public int func_149745_a(Random random) {
        // The base count is 2 to 6 nuggets, since nextInt(5) yields 0 to 4.
        return 2 + random.nextInt(5);
    }

    @Override
    public int getExpDrop(IBlockState state, IBlockAccess world, BlockPos pos, int fortune) {
        // Gives 0 or 1 experience from the block class's shared random, whatever the fortune
        // level.
        return RANDOM.nextInt(2);
    }
}
