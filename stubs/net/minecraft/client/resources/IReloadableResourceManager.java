// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.IReloadableResourceManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.resources;

public interface IReloadableResourceManager extends IResourceManager {
    void func_110542_a(net.minecraft.client.resources.IResourceManagerReloadListener p0);  // registerReloadListener
}
