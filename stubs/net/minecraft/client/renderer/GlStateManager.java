// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.GlStateManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

public class GlStateManager {
    public static enum DestFactor {
    }

    public static enum FogMode {
    }

    public static enum SourceFactor {
    }
}
