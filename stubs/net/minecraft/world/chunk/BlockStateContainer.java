// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.BlockStateContainer: the 4096 block states of a section, with
// the palette of the distinct states it holds.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

public class BlockStateContainer {
    private final IBlockState[] states = new IBlockState[4096];
    /**
     * Never leaves the linear palette, unlike vanilla.
     */
    private IBlockStatePalette field_186022_c = new BlockStatePaletteLinear();

    public IBlockState func_186016_a(int x, int y, int z) {
        IBlockState state = states[y << 8 | z << 4 | x];
        return state == null ? Blocks.field_150350_a.func_176223_P() : state;
    }

    public void func_186013_a(int x, int y, int z, IBlockState state) {
        ((BlockStatePaletteLinear) field_186022_c).func_186041_a(state);
        states[y << 8 | z << 4 | x] = state;
    }

    public static class StateImplementation {
    }
}
