// Stand-in for Minecraft 1.12.2's net.minecraft.init.MobEffects: only what the mod calls, doing the least that lets it run.
package net.minecraft.init;

import net.minecraft.potion.Potion;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class MobEffects {

    public static final Potion field_76422_e = register("haste", false, 14270531);
    public static final Potion field_76419_f = register("mining_fatigue", true, 4866583);
    public static final Potion field_76430_j = register("jump_boost", false, 2293580);
    public static final Potion field_76431_k = register("nausea", true, 5578058);
    public static final Potion field_76428_l = register("regeneration", false, 13458603);
    public static final Potion field_76426_n = register("fire_resistance", false, 14981690);
    public static final Potion field_76440_q = register("blindness", true, 2039587);
    public static final Potion field_76439_r = register("night_vision", false, 2039713);
    public static final Potion field_76437_t = register("weakness", true, 4738376);
    public static final Potion field_76436_u = register("poison", true, 5149489);
    public static final Potion field_82731_v = register("wither", true, 3484199);
    public static final Potion field_76443_y = register("saturation", false, 16262179);
    public static final Potion field_188423_x = register("glowing", false, 9740385);

    private static Potion register(String name, boolean bad, int color) {
        // The game's effects also set an icon, a beneficial flag and, for haste and weakness,
        // attribute modifiers; these carry only the bad flag, the color and the name.
        Potion potion = new Potion(bad, color) {
        }.func_76390_b("effect." + name);
        potion.setRegistryName("minecraft", name);
        ForgeRegistries.POTIONS.register(potion);
        return potion;
    }

    public static final Potion field_76441_p = register("invisibility", false, 8356754);
}
