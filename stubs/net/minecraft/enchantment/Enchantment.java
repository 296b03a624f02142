// Stand-in for Minecraft 1.12.2's net.minecraft.enchantment.Enchantment: only what the mod calls, doing the least that lets it run.
package net.minecraft.enchantment;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Enchantment extends IForgeRegistryEntry.Impl<Enchantment> {

    /**
     * The id here is the enchantment's place in the registry's iteration order. Minecraft returns
     * the numeric id its registry assigned.
     */
    public static int func_185258_b(Enchantment enchantment) {
        int id = 0;
        for (Enchantment other : net.minecraftforge.fml.common.registry.ForgeRegistries.ENCHANTMENTS) {
            if (other == enchantment) return id;
            id++;
        }
        return -1;
    }

    public final EntityEquipmentSlot[] field_185263_a;
    private final Rarity rarity;
    public EnumEnchantmentType field_77351_y;
    protected String field_77350_z;

    protected Enchantment(Rarity rarity, EnumEnchantmentType type, EntityEquipmentSlot[] slots) {
        this.rarity = rarity;
        this.field_77351_y = type;
        this.field_185263_a = slots;
    }

    /**
     * This looks up by the same iteration position, so it undoes func_185258_b. Minecraft fetches
     * by the id its registry assigned.
     */
    public static Enchantment func_185262_c(int id) {
        int index = 0;
        for (Enchantment other : net.minecraftforge.fml.common.registry.ForgeRegistries.ENCHANTMENTS) {
            if (index++ == id) return other;
        }
        return null;
    }

    public Rarity func_77324_c() {
        return rarity;
    }

    public int func_77319_d() {
        return 1;
    }

    public int func_77325_b() {
        return 1;
    }

    public int func_77321_a(int level) {
        return 1 + level * 10;
    }

    public int func_77317_b(int level) {
        return func_77321_a(level) + 5;
    }

    public Enchantment func_77322_b(String name) {
        field_77350_z = name;
        return this;
    }

    public String func_77320_a() {
        return "enchantment." + field_77350_z;
    }

    public boolean func_77326_a(Enchantment other) {
        return this != other;
    }

    public final boolean func_191560_c(Enchantment other) {  // isCompatibleWith
        return func_77326_a(other) && other.func_77326_a(this);
    }

    public boolean func_92089_a(ItemStack stack) {
        return canApplyAtEnchantingTable(stack);
    }

    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return field_77351_y != null && field_77351_y.canEnchantItem(stack.func_77973_b());
    }

    public boolean func_185261_e() {
        return false;
    }

    public boolean func_190936_d() {
        return false;
    }

    public boolean isAllowedOnBooks() {
        return true;
    }

    public static enum Rarity {
        COMMON(10),
        UNCOMMON(5),
        RARE(2),
        VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        public int func_185270_a() {
            return weight;
        }
    }
}
