// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntityFlowerPot: only what the mod calls, doing the least that lets it run.
package net.minecraft.tileentity;

public class TileEntityFlowerPot extends TileEntity {
}
