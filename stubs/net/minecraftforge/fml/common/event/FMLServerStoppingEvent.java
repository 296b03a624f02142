// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.event.FMLServerStoppingEvent.
package net.minecraftforge.fml.common.event;

public class FMLServerStoppingEvent extends FMLStateEvent {
}
