package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

/**
 * Where dripleaves may grow, and growing a big dripleaf from bone meal on a small one.
 */
public final class DripleafPlacement {
    private DripleafPlacement() {
    }

    /** Small dripleaf roots in clay or moss. */
    public static boolean isSmallDripleafGround(IBlockState state) {
        Block block = state.func_177230_c();
        // The null guard means a null from effectiveBlock can never match.
        return block == Blocks.field_150435_aG || block != null && block == FFDItems.effectiveBlock(FFDBlocks.MOSS_BLOCK);
    }

    /** Big dripleaf (and a waterlogged small one) roots in any soil: clay, moss, dirt, grass, farmland, mud, rooted dirt. */
    public static boolean isBigDripleafGround(IBlockState state) {
        Block block = state.func_177230_c();
        return isSmallDripleafGround(state) || block == Blocks.field_150346_d || block == Blocks.field_150349_c || block == Blocks.field_150458_ak
                || block == Blocks.field_150391_bh || block != null && (block == FFDItems.effectiveBlock(FFDBlocks.MUD) || block == FFDItems.effectiveBlock(FFDBlocks.ROOTED_DIRT));
    }

    /**
     * Replaces the small dripleaf at pos with a big dripleaf of random height (stem cells then the
     * leaf), as far as there is room; does nothing when the big dripleaf blocks are not present.
     */
    public static boolean placeWithRandomHeight(World world, Random random, BlockPos pos, EnumFacing facing) {
        Block leaf = block("big_dripleaf");
        Block stem = block("big_dripleaf_stem");
        // Returns false and places nothing when either block is not registered.
        if (leaf == null || stem == null) return false;
        // Target height is 1 to 5 cells.
        int height = 1 + random.nextInt(5);
        int room = 0;
        // Counts free cells above pos, up to the target height: air, water, or a small dripleaf;
        // the first other block stops the count.
        while (room < height) {
            BlockPos cell = pos.func_177981_b(room + 1);
            // The small dripleaf's own upper half makes room too.
            if (!world.func_175623_d(cell) && !WaterloggedBlockApi.containsWater(world, cell)
                    && !(world.func_180495_p(cell).func_177230_c() instanceof BlockSmallDripleaf)) break;
            room++;
        }
        // Stems fill pos up to pos+room-1 and the leaf goes on top. With room 3 the stems sit at
        // pos, pos+1 and pos+2 and the leaf at pos+3; with room 0 the leaf replaces the small
        // dripleaf directly.
        for (int i = 0; i < room; i++) world.func_180501_a(pos.func_177981_b(i), facing(stem, facing), 2);
        world.func_180501_a(pos.func_177981_b(room), facing(leaf, facing), 2);
        return true;
    }

    private static IBlockState facing(Block block, EnumFacing facing) {
        IBlockState state = block.func_176223_P();
        for (IProperty<?> property : state.func_177227_a()) {
            // Sets only a property named "facing" whose allowed values include the given facing;
            // otherwise the default state is kept.
            if ("facing".equals(property.func_177701_a()) && property.func_177700_c().contains(facing))
                return withFacing(state, property, facing);
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> IBlockState withFacing(IBlockState state, IProperty<T> property, EnumFacing facing) {
        // The cast matches because the property's allowed values were just shown to contain this
        // facing.
        return state.func_177226_a(property, (T) facing);
    }

    private static Block block(String path) {
        return FFDItems.localBlock(new ResourceLocation("farmers_future_delight", path));
    }
}
