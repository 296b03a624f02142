// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.client.FMLClientHandler: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.client;

public class FMLClientHandler {
}
