// Stand-in for Minecraft 1.12.2's net.minecraft.init.SoundEvents: only what the mod calls, doing the least that lets it run.
package net.minecraft.init;

public class SoundEvents {
}
