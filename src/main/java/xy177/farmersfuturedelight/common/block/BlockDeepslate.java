/*
 * Defines a rock pillar block, placed along an axis and defaulting to vertical Y, that needs a
 * pickaxe of level 0 or higher. A normal break drops cobbled deepslate when the registry provides
 * that item, and nothing otherwise; silk touch yields the block itself.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockRotatedPillar;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockDeepslate extends BlockRotatedPillar {

    public BlockDeepslate() {
        this("deepslate");
    }

    /**
     * Protected so subclasses can register the same behaviour under another name.
     */
    protected BlockDeepslate(String name) {
        super(Material.field_151576_e);
        this.setRegistryName("farmers_future_delight" , name);
        this.func_149663_c("farmers_future_delight" + "." + name);
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(3f);
        this.func_149752_b(2f);
        this.func_149672_a(FFDSounds.DEEPSLATE);
        this.setHarvestLevel("pickaxe",0);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_176298_M, EnumFacing.Axis.Y));
    }

    @Override
    public boolean canSilkHarvest(World world,BlockPos pos,IBlockState state,EntityPlayer player){
        return true;
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        Item item = FFDItems.effectiveItem(FFDItems.COBBLED_DEEPSLATE);
        // When effectiveItem returns null, the air item is returned, so the block drops nothing.
        return item == null ? Item.func_150898_a(Blocks.field_150350_a) : item;
    }


    @Override
    protected ItemStack func_180643_i(IBlockState state) {
        return new ItemStack(this);
    }
}
