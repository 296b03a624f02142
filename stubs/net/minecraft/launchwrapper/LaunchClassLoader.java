// Stand-in for LaunchWrapper's net.minecraft.launchwrapper.LaunchClassLoader: only what the mod calls, doing the least that lets it run.
package net.minecraft.launchwrapper;

public class LaunchClassLoader {
}
