// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.IBlockStatePalette: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;

public interface IBlockStatePalette {
    IBlockState func_186039_a(int index);
}
