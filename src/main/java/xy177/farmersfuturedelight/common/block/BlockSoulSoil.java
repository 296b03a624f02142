/*
 * Makes a soul soil block built on BlockNetherBlock with the FFDSounds.SOUL_SOIL sound and 0.5F
 * passed to the parent, harvestable with a shovel at level 0. Its map colour is the one
 * Blocks.field_150425_aM's default state gives for the same world and position.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class BlockSoulSoil extends BlockNetherBlock {
    public BlockSoulSoil() {
        super("soul_soil", Material.field_151595_p, FFDSounds.SOUL_SOIL, 0.5F);
        this.func_149752_b(1.0F / 6.0F);
        this.setHarvestLevel("shovel", 0);
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return Blocks.field_150425_aM.func_176223_P().func_185909_g(world, pos);
    }
}
