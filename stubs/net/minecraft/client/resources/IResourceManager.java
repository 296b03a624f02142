// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.IResourceManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.resources;

public interface IResourceManager {
    net.minecraft.client.resources.IResource func_110536_a(net.minecraft.util.ResourceLocation p0) throws java.io.IOException;  // getResource
}
