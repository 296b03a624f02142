// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.IResourceManagerReloadListener: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.resources;

public interface IResourceManagerReloadListener {
    void func_110549_a(net.minecraft.client.resources.IResourceManager p0);  // onResourceManagerReload
}
