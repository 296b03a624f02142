/*
 * Defines the mud block and the water-bottle conversion that produces it. The block has earth
 * material, a collision box 0.875 tall, and a shovel harvest level of 0. It sustains whatever the
 * base rules allow, plus Blocks.field_150329_H on its top face. moisten checks the held stack and
 * then the target block, and replaces the block only on the server.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDirt;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.PotionTypes;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionUtils;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.IPlantable;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

/** Mud: a dirt-like block with a slightly lowered collision box. */
public final class BlockMud extends Block {
    /**
     * Collision stops 2/16 below the top of the cell, so entities stand slightly lower than on a
     * full block.
     */
    private static final AxisAlignedBB COLLISION = new AxisAlignedBB(0, 0, 0, 1, 0.875D, 1);

    public BlockMud() {
        super(Material.field_151578_c, MapColor.field_151679_y);
        setRegistryName("farmers_future_delight", "mud");
        func_149663_c("farmers_future_delight.mud");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.5F);
        func_149752_b(0.16666667F);
        func_149672_a(FFDSounds.MUD);
        setHarvestLevel("shovel", 0);
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return COLLISION;
    }

    @Override
    public boolean func_176214_u(IBlockState state) {
        return false;
    }

    @Override
    public boolean canSustainPlant(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing facing,
                                   IPlantable plantable) {
        // Accepts Blocks.field_150329_H only on the top face; any other plant or face falls back
        // to Block's canSustainPlant.
        return facing == EnumFacing.UP && plantable == Blocks.field_150329_H
                || super.canSustainPlant(state, world, pos, facing, plantable);
    }

    /** Turns dirt (except podzol) or rooted dirt into mud when a water bottle is used on it. */
    public static boolean moisten(World world, BlockPos pos, ItemStack stack) {
        // Only Items.field_151068_bn carrying PotionTypes.field_185230_b counts; any other stack
        // returns false and changes nothing.
        if (stack.func_77973_b() != Items.field_151068_bn || PotionUtils.func_185191_c(stack) != PotionTypes.field_185230_b) {
            return false;
        }
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        // Dirt of any variant except podzol, or whatever block FFDItems.effectiveBlock gives for
        // ROOTED_DIRT, can be converted.
        boolean convertible = block == Blocks.field_150346_d && state.func_177229_b(BlockDirt.field_176386_a) != BlockDirt.DirtType.PODZOL
                || block == FFDItems.effectiveBlock(FFDBlocks.ROOTED_DIRT);
        if (!convertible) {
            return false;
        }
        // On the client the world is left unchanged, but the method still returns true.
        if (!world.field_72995_K) {
            // If the block cannot be set, no sound or particles play and false is returned.
            if (!world.func_180501_a(pos, FFDBlocks.MUD.func_176223_P(), 3)) {
                return false;
            }
            world.func_184133_a(null, pos, SoundEvents.field_191241_J, SoundCategory.BLOCKS, 1.0F, 1.0F);
            // Five splash particles spread around a point centred one block above pos are spawned
            // through the server world.
            if (world instanceof WorldServer) {
                ((WorldServer) world).func_175739_a(EnumParticleTypes.WATER_SPLASH, pos.func_177958_n() + 0.5D,
                        pos.func_177956_o() + 1.0D, pos.func_177952_p() + 0.5D, 5, 0.3D, 0.0D, 0.3D, 0.0D);
            }
        }
        return true;
    }
}
