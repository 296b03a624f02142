// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.client.CPacketEntityAction: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.play.client;

public class CPacketEntityAction {
    public static enum Action {
    }
}
