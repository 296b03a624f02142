// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.registries.IForgeRegistryEntry: what a registry holds, named by a
// ResourceLocation; Impl keeps the name, prefixed with the active mod id when none is given.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistryEntry<V> {
    V setRegistryName(ResourceLocation name);

    ResourceLocation getRegistryName();

    Class<V> getRegistryType();

    public static class Impl<V extends IForgeRegistryEntry<V>> implements IForgeRegistryEntry<V> {
        private ResourceLocation registryName;

        @SuppressWarnings("unchecked")
        public final V setRegistryName(String name) {
            // The stub takes the prefix from ForgeRegistry.activeModId, while Forge reads it from
            // the loader's active mod container.
            return setRegistryName(name.indexOf(':') < 0 && ForgeRegistry.activeModId != null
                ? new ResourceLocation(ForgeRegistry.activeModId, name) : new ResourceLocation(name));
        }

        @Override
        @SuppressWarnings("unchecked")
        public final V setRegistryName(ResourceLocation name) {
            if (registryName != null) {
                throw new IllegalStateException("Attempted to set registry name with existing registry name! New: " + name + " Old: " + registryName);
            }
            registryName = name;
            return (V) this;
        }

        public final V setRegistryName(String modID, String name) {
            return setRegistryName(new ResourceLocation(modID, name));
        }

        @Override
        public final ResourceLocation getRegistryName() {
            return registryName;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Class<V> getRegistryType() {
            Class<?> type = getClass();
            while (type.getSuperclass() != Impl.class) type = type.getSuperclass();
            return (Class<V>) type;
        }
    }
}
