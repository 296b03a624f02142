// Stand-in for Minecraft 1.12.2's net.minecraft.client.particle.ParticleManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.particle;

public class ParticleManager {
    private final java.util.Queue<Particle> field_187241_h = new java.util.ArrayDeque<>();  // queue
    /**
     * Queued particles are never drained here, unlike Minecraft.
     */
    public void func_78873_a(net.minecraft.client.particle.Particle p0) { field_187241_h.add(p0); }  // addEffect
}
