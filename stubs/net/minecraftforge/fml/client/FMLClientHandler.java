// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.client.FMLClientHandler: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;

public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();

    public static FMLClientHandler instance() {
        return INSTANCE;
    }

    public Minecraft getClient() {
        return Minecraft.func_71410_x();
    }

    /** Whether Forge drew the loading screen itself; with no client window it never does. */
    public boolean handleLoadingScreen(ScaledResolution scaledResolution) throws java.io.IOException {
        return false;
    }
}
