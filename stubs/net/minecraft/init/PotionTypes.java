// Stand-in for Minecraft 1.12.2's net.minecraft.init.PotionTypes: the vanilla potion types the mod names.
package net.minecraft.init;

import net.minecraft.potion.PotionEffect;
import net.minecraft.potion.PotionType;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Only these three types exist here; the game also registers every brewable potion type.
 */
public class PotionTypes {
    public static final PotionType field_185229_a = register("empty", new PotionType());
    public static final PotionType field_185230_b = register("water", new PotionType());
    public static final PotionType field_185236_h = register("invisibility", new PotionType(new PotionEffect(MobEffects.field_76441_p, 3600)));

    private static PotionType register(String name, PotionType type) {
        type.setRegistryName("minecraft", name);
        ForgeRegistries.POTION_TYPES.register(type);
        return type;
    }
}
