/*
 * A standing sign for one named wood type, whose registry name, translation key, sound and dropped
 * item all come from that name. When no sound is passed in, crimson and warped use the mod's
 * nether wood sound and every other wood the vanilla wood sound. Both the drop and the pick-block
 * result look up the shared sign item by name.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockStandingSign;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockWoodStandingSign extends BlockStandingSign implements IBlockWoodSign {

    /**
     * The wood type, e.g. "oak" gives registry name oak_sign; isNetherWood also reads it.
     */
    private final String woodName;

    public BlockWoodStandingSign(String woodName) {
        this(woodName, null);
    }

    public BlockWoodStandingSign(String woodName, SoundType sound) {
        this.woodName = woodName;
        setRegistryName("farmers_future_delight", woodName + "_sign");
        func_149663_c("farmers_future_delight." + woodName + "_sign");
        func_149711_c(1.0F);
        // An explicit sound wins; otherwise isNetherWood reads woodName, so the field must be
        // assigned above before this call.
        func_149672_a(sound != null ? sound : (this.isNetherWood() ? FFDSounds.NETHER_WOOD : SoundType.field_185848_a));
    }

    public String getWoodName() {
        return this.woodName;
    }

    public boolean func_176196_c(World world, BlockPos pos) {
        // Adds a solid-block-below requirement to the parent check, so placing over air or a
        // non-solid block is refused.
        return world.func_180495_p(pos.func_177977_b()).func_185904_a().func_76220_a() && super.func_176196_c(world, pos);
    }

    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        // Looked up by name on each call, so the sign item must be registered as
        // "farmers_future_delight:<wood>_sign".
        return Item.func_111206_d("farmers_future_delight:" + this.woodName + "_sign");
    }

    public ItemStack func_185473_a(World world, BlockPos position, IBlockState state) {
        // Reuses the drop lookup so picking the block gives the same item it drops.
        return new ItemStack(this.func_180660_a(state, world.field_73012_v, 0));
    }
}
