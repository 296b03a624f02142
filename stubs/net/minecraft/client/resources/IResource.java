// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.IResource: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.resources;

public interface IResource extends java.io.Closeable {
    java.io.InputStream func_110527_b();  // getInputStream
}
