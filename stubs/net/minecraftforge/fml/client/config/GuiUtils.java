// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.client.config.GuiUtils: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.client.config;

public class GuiUtils {
}
