// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.registry.EntityEntry: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.registry;

import net.minecraftforge.registries.IForgeRegistryEntry;

public class EntityEntry extends IForgeRegistryEntry.Impl<EntityEntry> {
}
