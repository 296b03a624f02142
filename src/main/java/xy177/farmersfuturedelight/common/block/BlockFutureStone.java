/*
 * Builds a plain stone-material block with a given hardness, resistance, sound, pickaxe level and
 * map colour. Right-clicking does something only for the instance that is FFDBlocks.LODESTONE, and
 * that work is passed to FFDLodestoneCompass.bind.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.FFDLodestoneCompass;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class BlockFutureStone extends Block {
    private MapColor mapColor = MapColor.field_151665_m;

    /**
     * Returns this so the colour can be chained after construction; every state reports it.
     */
    public BlockFutureStone setMapColor(MapColor color) {
        this.mapColor = color;
        return this;
    }

    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return mapColor;
    }

    public BlockFutureStone(String name, float hardness, float resistance, SoundType soundType) {
        this(name, hardness, resistance, soundType, 0);
    }

    public BlockFutureStone(String name, float hardness, float resistance, SoundType soundType, int harvestLevel) {
        super(Material.field_151576_e);
        this.setRegistryName("farmers_future_delight", name);
        this.func_149663_c("farmers_future_delight." + name);
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(hardness);
        // The base setter multiplies by 3, so dividing first makes the stored resistance equal the
        // passed number, e.g. 6.0 stays 6.0.
        this.func_149752_b(resistance / 3.0F);
        this.func_149672_a(soundType);
        setHarvestLevel("pickaxe", harvestLevel);
    }

    /** A compass used on the lodestone is bound to it. */
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Any other block returns false without calling bind; for the lodestone, bind's result
        // reports whether the click was handled.
        return this == FFDBlocks.LODESTONE && FFDLodestoneCompass.bind(world, pos, player, hand);
    }
}
