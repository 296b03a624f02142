// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.BlockStatePaletteHashMap: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;

public class BlockStatePaletteHashMap extends BlockStatePaletteLinear {
}
