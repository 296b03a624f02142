// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.relauncher.FMLLaunchHandler: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.relauncher;

import net.minecraftforge.fml.common.FMLCommonHandler;

public class FMLLaunchHandler {
    // The side the game was launched as; the stand-in launches the side the host runs.
    public static Side side() {
        return FMLCommonHandler.instance().getSide();
    }
}
