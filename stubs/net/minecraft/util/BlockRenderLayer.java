// Stand-in for Minecraft 1.12.2's net.minecraft.util.BlockRenderLayer: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

public enum BlockRenderLayer {
    SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT
}
