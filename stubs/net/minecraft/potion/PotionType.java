// Stand-in for Minecraft 1.12.2's net.minecraft.potion.PotionType: only what the mod calls, doing the least that lets it run.
package net.minecraft.potion;

import net.minecraftforge.registries.IForgeRegistryEntry;

import java.util.Arrays;
import java.util.List;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class PotionType extends IForgeRegistryEntry.Impl<PotionType> {
    /** The potion types by name: the game's registry, read through Forge's. */
    public static final net.minecraft.util.registry.RegistryNamespaced<ResourceLocation, PotionType> field_185176_a = new net.minecraft.util.registry.RegistryNamespaced<ResourceLocation, PotionType>() {
        @Override
        public PotionType func_82594_a(ResourceLocation key) {
            return ForgeRegistries.POTION_TYPES.getValue(key);
        }
    };
    private final String baseName;
    private final List<PotionEffect> effects;

    public PotionType(PotionEffect... effects) {
        this(null, effects);
    }

    public PotionType(String baseName, PotionEffect... effects) {
        this.baseName = baseName;
        // A fixed-size view over the array, not an immutable copy as in the game, so set calls go
        // through and change the caller's array.
        this.effects = Arrays.asList(effects);
    }

    public static PotionType func_185168_a(String name) {
        net.minecraft.init.PotionTypes.class.getName();
        PotionType type = ForgeRegistries.POTION_TYPES.getValue(new ResourceLocation(name));
        return type == null ? net.minecraft.init.PotionTypes.field_185229_a : type;
    }

    public List<PotionEffect> func_185170_a() {
        return effects;
    }
}
