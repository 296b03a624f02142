// Stand-in for Minecraft 1.12.2's net.minecraft.client.particle.ParticleManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.particle;

public class ParticleManager {
}
