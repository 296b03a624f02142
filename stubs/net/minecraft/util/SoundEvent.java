// Stand-in for Minecraft 1.12.2's net.minecraft.util.SoundEvent: a sound's id; the registry is Forge's sound registry.
package net.minecraft.util;

import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class SoundEvent extends IForgeRegistryEntry.Impl<SoundEvent> {
    public static final RegistryNamespaced<ResourceLocation, SoundEvent> field_187505_a = new RegistryNamespaced<ResourceLocation, SoundEvent>() {
        @Override
        public SoundEvent func_82594_a(ResourceLocation key) {
            return ForgeRegistries.SOUND_EVENTS.getValue(key);
        }

        @Override
        public ResourceLocation func_177774_c(SoundEvent value) {
            return ForgeRegistries.SOUND_EVENTS.getKey(value);
        }
    };

    private final ResourceLocation soundName;

    public SoundEvent(ResourceLocation soundName) {
        this.soundName = soundName;
    }

    public ResourceLocation func_187503_a() {
        return soundName;
    }
}
