// Stand-in for Minecraft 1.12.2's net.minecraft.enchantment.EnchantmentData: only what the mod calls, doing the least that lets it run.
package net.minecraft.enchantment;

import net.minecraft.util.WeightedRandom;

public class EnchantmentData extends WeightedRandom.Item {
    public final Enchantment field_76302_b;
    public final int field_76303_c;

    public EnchantmentData(Enchantment enchantment, int level) {
        super(enchantment.func_77324_c().func_185270_a());
        this.field_76302_b = enchantment;
        this.field_76303_c = level;
    }
}
