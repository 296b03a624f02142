// Stand-in for LaunchWrapper's net.minecraft.launchwrapper.IClassTransformer: only what the mod calls, doing the least that lets it run.
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
