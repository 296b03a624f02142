// Stand-in for Minecraft 1.12.2's net.minecraft.block.state.IBlockState: only what the mod calls, doing the least that lets it run.
package net.minecraft.block.state;

public interface IBlockState {
}
