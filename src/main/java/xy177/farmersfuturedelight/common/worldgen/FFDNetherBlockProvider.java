package xy177.farmersfuturedelight.common.worldgen;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

/**
 * The Nether forest blocks that generation places. Each returns null when the block is not
 * available, so callers fall back to their generic rules.
 */
public class FFDNetherBlockProvider {
    private static final FFDNetherBlockProvider INSTANCE = new FFDNetherBlockProvider();

    public static FFDNetherBlockProvider get() {
        return INSTANCE;
    }

    public IBlockState wart(boolean warped) {
        // Crimson always gets the vanilla block, so only the warped hat can be null.
        return warped ? state(FFDBlocks.WARPED_WART_BLOCK) : Blocks.field_189878_dg.func_176223_P();
    }

    public IBlockState nylium(boolean warped) {
        return state(warped ? FFDBlocks.WARPED_NYLIUM : FFDBlocks.CRIMSON_NYLIUM);
    }

    public IBlockState stem(boolean warped) {
        // Stems are found by name in this mod's namespace in the block registry; a name not
        // registered gives null.
        return state(named(warped ? "warped_stem" : "crimson_stem"));
    }

    /** Twisting vines grow upward, weeping vines downward; head is the growing tip. */
    public IBlockState vine(boolean growsUpward, boolean head) {
        String name = growsUpward ? "twisting_vines" : "weeping_vines";
        // The growing tip has the bare name, the body the "_plant" suffix.
        return state(named(head ? name : name + "_plant"));
    }

    private static Block named(String path) {
        ResourceLocation id = new ResourceLocation("farmers_future_delight", path);
        return ForgeRegistries.BLOCKS.containsKey(id) ? ForgeRegistries.BLOCKS.getValue(id) : null;
    }

    private static IBlockState state(Block block) {
        // A null block stays null; any other goes through FFDItems.effectiveBlockState.
        return block == null ? null : FFDItems.effectiveBlockState(block);
    }
}
