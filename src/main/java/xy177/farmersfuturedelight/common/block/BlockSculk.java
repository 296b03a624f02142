/*
 * Defines a ground-material block whose resistance is derived from its hardness and which needs a
 * hoe to harvest. It yields its own item only through Silk Touch, drops nothing otherwise, and
 * always gives the fixed experience passed to the constructor.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public class BlockSculk extends Block {

    private final int experience;

    public BlockSculk(String name, MapColor color, float hardness, SoundType sounds,
                      int experience) {
        super(Material.field_151578_c, color);
        this.experience = experience;
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(hardness);
        // Resistance is passed as hardness×5/3; for example, a hardness of 3.0 gives 5.0.
        func_149752_b(hardness * 5.0F / 3.0F);
        func_149672_a(sounds);
        setHarvestLevel("hoe", 0);
    }

    @Override
    public boolean canSilkHarvest(World world, BlockPos pos, IBlockState state,
                                  EntityPlayer player) {
        // Silk Touch is always allowed, so that route yields the block item even though getDrops
        // adds nothing.
        return true;
    }

    @Override
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos,
                         IBlockState state, int fortune) {
        // Drops nothing unless harvested with Silk Touch.
    }

    @Override
    public int getExpDrop(IBlockState state, IBlockAccess world, BlockPos pos, int fortune) {
        // The same experience is returned for any fortune level.
        return experience;
    }
}
