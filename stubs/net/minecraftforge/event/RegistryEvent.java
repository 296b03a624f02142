// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.RegistryEvent: the events that let mods fill the registries.
package net.minecraftforge.event;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.eventhandler.GenericEvent;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class RegistryEvent<T extends IForgeRegistryEntry<T>> extends GenericEvent<T> {
    RegistryEvent(Class<T> type) {
        super(type);
    }

    public static class Register<T extends IForgeRegistryEntry<T>> extends RegistryEvent<T> {
        private final IForgeRegistry<T> registry;
        private final ResourceLocation name;

        public Register(ResourceLocation name, IForgeRegistry<T> registry) {
            super(registry.getRegistrySuperType());
            this.name = name;
            this.registry = registry;
        }

        public IForgeRegistry<T> getRegistry() {
            return registry;
        }

        public ResourceLocation getName() {
            return name;
        }
    }

    public static class MissingMappings<T extends IForgeRegistryEntry<T>> extends RegistryEvent<T> {
        private final java.util.List<Mapping<T>> mappings;

        public MissingMappings(Class<T> type) {
            this(type, java.util.Collections.emptyList());
        }

        public MissingMappings(Class<T> type, java.util.List<Mapping<T>> mappings) {
            super(type);
            this.mappings = mappings;
        }

        public java.util.List<Mapping<T>> getAllMappings() {
            return mappings;
        }

        /** One saved name the registry no longer knows; left alone it is a missing entry, ignore() drops it quietly. */
        public static class Mapping<T extends IForgeRegistryEntry<T>> {
            public final ResourceLocation key;
            private boolean ignored;

            public Mapping(ResourceLocation key) {
                this.key = key;
            }

            /**
             * This is the only action offered, while Forge's Mapping also has remap, warn and
             * fail.
             */
            public void ignore() {
                ignored = true;
            }

            public boolean isIgnored() {
                return ignored;
            }
        }
    }
}
