// Stand-in for Minecraft 1.12.2's net.minecraft.client.entity.EntityPlayerSP: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.entity;

public class EntityPlayerSP extends AbstractClientPlayer {
}
