// Stand-in for Minecraft 1.12.2's net.minecraft.enchantment.Enchantment: only what the mod calls, doing the least that lets it run.
package net.minecraft.enchantment;

import net.minecraftforge.registries.IForgeRegistryEntry;

public class Enchantment extends IForgeRegistryEntry.Impl<Enchantment> {
}
