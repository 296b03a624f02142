// Stand-in for Minecraft 1.12.2's net.minecraft.network.Packet: only what the mod calls, doing the least that lets it run.
package net.minecraft.network;

/**
 * Declares none of Minecraft's read, write or process methods.
 */
public interface Packet<T> {
}
