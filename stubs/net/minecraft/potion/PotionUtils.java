// Stand-in for Minecraft 1.12.2's net.minecraft.potion.PotionUtils: only what the mod calls, doing the least that lets it run.
package net.minecraft.potion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class PotionUtils {

    public static PotionType func_185191_c(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        return PotionType.func_185168_a(tag == null ? "" : tag.func_74779_i("Potion"));
    }

    public static ItemStack func_185188_a(ItemStack stack, PotionType type) {
        if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
        // Writes the name even for the empty type, where the game removes the Potion tag instead.
        stack.func_77978_p().func_74778_a("Potion", type.getRegistryName().toString());
        return stack;
    }

    public static List<PotionEffect> func_185190_b(ItemStack stack) {
        List<PotionEffect> effects = new ArrayList<>(func_185191_c(stack).func_185170_a());
        NBTTagCompound tag = stack.func_77978_p();
        if (tag != null) {
            NBTTagList list = tag.func_150295_c("CustomPotionEffects", 10);
            for (int i = 0; i < list.func_74745_c(); i++) {
                PotionEffect effect = PotionEffect.func_82722_b(list.func_150305_b(i));
                if (effect != null) effects.add(effect);
            }
        }
        return effects;
    }

    public static ItemStack func_185184_a(ItemStack stack, Collection<PotionEffect> effects) {
        if (effects.isEmpty()) return stack;
        if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
        NBTTagCompound tag = stack.func_77978_p();
        NBTTagList list = tag.func_150295_c("CustomPotionEffects", 10);
        for (PotionEffect effect : effects) list.func_74742_a(effect.func_82719_a(new NBTTagCompound()));
        tag.func_74782_a("CustomPotionEffects", list);
        return stack;
    }

    /**
     * Adds no lines; the game lists each effect with its level and duration, scaled by the factor.
     */
    public static void func_185182_a(ItemStack stack, List<String> lores, float durationFactor) {
    }
}
