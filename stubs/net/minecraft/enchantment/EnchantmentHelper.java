// Stand-in for Minecraft 1.12.2's net.minecraft.enchantment.EnchantmentHelper: only what the mod calls, doing the least that lets it run.
package net.minecraft.enchantment;

import net.minecraft.entity.EntityLivingBase;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class EnchantmentHelper {

    public static int func_77506_a(Enchantment enchantment, ItemStack stack) {
        if (stack.func_190926_b()) return 0;
        Integer level = func_82781_a(stack).get(enchantment);
        return level == null ? 0 : level;
    }

    public static Map<Enchantment, Integer> func_82781_a(ItemStack stack) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) return map;
        // Only the "ench" tag is read here. For an enchanted book, Minecraft reads the
        // "StoredEnchantments" tag instead.
        NBTTagList list = tag.func_150295_c("ench", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            Enchantment enchantment = Enchantment.func_185262_c(entry.func_74765_d("id"));
            if (enchantment != null) map.put(enchantment, (int) entry.func_74765_d("lvl"));
        }
        return map;
    }

    public static void func_82782_a(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag != null) tag.func_82580_o("ench");
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) stack.func_77966_a(entry.getKey(), entry.getValue());
    }

    /** Every enchantment, at its highest level, that the enchanting power allows on the stack. */
    public static java.util.List<EnchantmentData> func_185291_a(int level, ItemStack stack, boolean allowTreasure) {
        java.util.List<EnchantmentData> list = new java.util.ArrayList<>();
        boolean book = stack.func_77973_b() == net.minecraft.init.Items.field_151122_aG;
        for (Enchantment enchantment : net.minecraftforge.fml.common.registry.ForgeRegistries.ENCHANTMENTS) {
            if ((!enchantment.func_185261_e() || allowTreasure)
                    && (enchantment.canApplyAtEnchantingTable(stack) || book && enchantment.isAllowedOnBooks())) {
                for (int i = enchantment.func_77325_b(); i > enchantment.func_77319_d() - 1; --i) {
                    if (level >= enchantment.func_77321_a(i) && level <= enchantment.func_77317_b(i)) {
                        list.add(new EnchantmentData(enchantment, i));
                        break;
                    }
                }
            }
        }
        return list;
    }

    public static void func_185282_a(java.util.List<EnchantmentData> list, EnchantmentData data) {  // removeIncompatible
        list.removeIf(entry -> !data.field_76302_b.func_191560_c(entry.field_76302_b));
    }

    public static boolean func_189869_j(net.minecraft.entity.EntityLivingBase entity) {  // hasFrostWalkerEnchantment
        for (Map.Entry<Enchantment, Integer> entry : func_82781_a(entity.func_184582_a(net.minecraft.inventory.EntityEquipmentSlot.FEET)).entrySet()) {
            if ("frost_walker".equals(entry.getKey().getRegistryName() == null ? null : entry.getKey().getRegistryName().func_110623_a())) return true;
        }
        return false;
    }

    /**
     * This and the next method are always false here, even for an enchanted stack. Minecraft
     * answers from the stack's enchantments.
     */
    public static boolean func_190938_b(ItemStack stack) {
        return false;
    }

    public static boolean func_190939_c(ItemStack stack) {
        return false;
    }

    /**
     * This is always false here. Minecraft answers from the entity's equipped enchantments.
     */
    public static boolean func_185287_i(EntityLivingBase entity) {
        return false;
    }
}
