// Stand-in for Minecraft 1.12.2's net.minecraft.util.SoundEvent: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

import net.minecraftforge.registries.IForgeRegistryEntry;

public class SoundEvent extends IForgeRegistryEntry.Impl<SoundEvent> {
}
