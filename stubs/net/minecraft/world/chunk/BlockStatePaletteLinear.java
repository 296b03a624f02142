// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.BlockStatePaletteLinear: the distinct states of a section, in the
// order they were first stored.
package net.minecraft.world.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.state.IBlockState;

public class BlockStatePaletteLinear implements IBlockStatePalette {
    private final List<IBlockState> states = new ArrayList<>();

    public int func_186041_a(IBlockState state) {
        int index = states.indexOf(state);
        // Never full here, unlike vanilla's fixed-size palette.
        if (index < 0) {
            states.add(state);
            index = states.size() - 1;
        }
        return index;
    }

    @Override
    public IBlockState func_186039_a(int index) {
        return index >= 0 && index < states.size() ? states.get(index) : null;
    }
}
