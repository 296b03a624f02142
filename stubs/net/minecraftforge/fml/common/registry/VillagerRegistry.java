// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.registry.VillagerRegistry: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.registry;

import net.minecraftforge.registries.IForgeRegistryEntry;

public class VillagerRegistry {
    public static class VillagerCareer {
    }

    public static class VillagerProfession extends IForgeRegistryEntry.Impl<VillagerProfession> {
    }
}
