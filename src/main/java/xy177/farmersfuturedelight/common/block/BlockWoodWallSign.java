/*
 * A wall-mounted sign for one named wood type, whose registry name, translation key and sound come
 * from that name. When no sound is passed in, crimson and warped use the mod's nether wood sound
 * and every other wood the vanilla wood sound. It can hang only on the side of a solid block, and
 * it drops and picks as the same "<wood>_sign" item as the standing form.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockWallSign;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockWoodWallSign extends BlockWallSign implements IBlockWoodSign {

    /**
     * The wood type, e.g. "oak" gives registry name oak_wall_sign; isNetherWood also reads it.
     */
    private final String woodName;

    public BlockWoodWallSign(String woodName) {
        this(woodName, null);
    }

    public BlockWoodWallSign(String woodName, SoundType sound) {
        this.woodName = woodName;
        setRegistryName("farmers_future_delight", woodName + "_wall_sign");
        func_149663_c("farmers_future_delight." + woodName + "_wall_sign");
        func_149711_c(1.0F);
        // An explicit sound wins; otherwise isNetherWood reads woodName, so the field must be
        // assigned above before this call.
        func_149672_a(sound != null ? sound : (this.isNetherWood() ? FFDSounds.NETHER_WOOD : SoundType.field_185848_a));
    }

    public String getWoodName() {
        return this.woodName;
    }

    public boolean func_176198_a(World world, BlockPos pos, EnumFacing facing) {
        // Top and bottom faces are refused; the block the sign hangs on is found by stepping
        // opposite the clicked face, and it must be solid in addition to the parent placement
        // check.
        return facing.func_176740_k().func_176722_c() && world.func_180495_p(pos.func_177972_a(facing.func_176734_d())).func_185904_a().func_76220_a() && super.func_176196_c(world, pos);
    }

    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        // Deliberately the "<wood>_sign" item rather than "<wood>_wall_sign", so both sign forms
        // yield one item.
        return Item.func_111206_d("farmers_future_delight:" + this.woodName + "_sign");
    }

    public ItemStack func_185473_a(World world, BlockPos position, IBlockState state) {
        // Reuses the drop lookup so picking the block gives the same item it drops.
        return new ItemStack(this.func_180660_a(state, world.field_73012_v, 0));
    }
}
