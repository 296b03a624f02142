/*
 * Supplies crop-related sounds. initialize writes FFDSounds values into the private field_149762_H
 * field of seven vanilla blocks. onPlant and onBonemeal are pass-through helpers: each plays a
 * sound only when the boolean it receives is true and returns that boolean unchanged, so a caller
 * can wrap an existing result. initialize stores whatever FFDSounds holds at the moment it runs,
 * so it must run after those sounds exist.
 */
package xy177.farmersfuturedelight.common;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class FFDGrowthSounds {
    private FFDGrowthSounds() {}

    // Replaces the sound type of vanilla crop blocks through reflection
    public static void initialize() {
        for (Block cropBlock : new Block[] {Blocks.field_150464_aj, Blocks.field_150459_bM, Blocks.field_150469_bN,
                Blocks.field_185773_cZ}) {
            ObfuscationReflectionHelper.setPrivateValue(Block.class, cropBlock, FFDSounds.CROP,
                    "field_149762_H");
        }
        // These two blocks get HARD_CROP instead of CROP.
        for (Block stemBlock : new Block[] {Blocks.field_150393_bb, Blocks.field_150394_bc}) {
            ObfuscationReflectionHelper.setPrivateValue(Block.class, stemBlock, FFDSounds.HARD_CROP,
                    "field_149762_H");
        }
        ObfuscationReflectionHelper.setPrivateValue(Block.class, Blocks.field_150388_bm,
                FFDSounds.NETHER_WART, "field_149762_H");
    }

    public static boolean onPlant(boolean planted, World world, BlockPos position,
            EntityPlayer player) {
        if (planted) {
            // The sound comes from the block now above position, the one just planted, and uses
            // that block's own sound type.
            BlockPos above = position.func_177984_a();
            IBlockState state = world.func_180495_p(above);
            SoundType soundType = state.func_177230_c().getSoundType(state, world, above, player);
            // Volume is pulled halfway toward 1 and pitch is scaled by 0.8: a type with volume 1.0
            // and pitch 1.0 plays at volume 1.0 and pitch 0.8, and volume 0.5 becomes 0.75.
            world.func_184133_a(player, above, soundType.func_185841_e(), SoundCategory.BLOCKS,
                    (soundType.func_185843_a() + 1.0F) / 2.0F, soundType.func_185847_b() * 0.8F);
        }
        return planted;
    }

    public static boolean onBonemeal(boolean success, World world, BlockPos position) {
        // Plays only when field_72995_K is false, with no player passed, at fixed volume and pitch
        // 1.0.
        if (success && !world.field_72995_K) {
            world.func_184133_a(null, position, FFDSounds.BONE_MEAL_USE, SoundCategory.BLOCKS, 1.0F,
                    1.0F);
        }
        return success;
    }
}
