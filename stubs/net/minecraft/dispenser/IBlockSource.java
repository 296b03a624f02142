// Stand-in for Minecraft 1.12.2's net.minecraft.dispenser.IBlockSource: only what the mod calls, doing the least that lets it run.
package net.minecraft.dispenser;

public interface IBlockSource {
}
