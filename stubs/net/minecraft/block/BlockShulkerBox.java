// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockShulkerBox: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockShulkerBox extends BlockContainer {
}
