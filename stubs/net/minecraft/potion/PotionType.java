// Stand-in for Minecraft 1.12.2's net.minecraft.potion.PotionType: only what the mod calls, doing the least that lets it run.
package net.minecraft.potion;

import net.minecraftforge.registries.IForgeRegistryEntry;

public class PotionType extends IForgeRegistryEntry.Impl<PotionType> {
}
