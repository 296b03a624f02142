/*
 * Defines a crossbow enchantment whose levels, cost range and rarity are set per instance. Table
 * enchanting is limited to items that FFDItems accepts as crossbows. The compatibility check
 * refuses multishot and piercing together, matched by registry path.
 */
package xy177.farmersfuturedelight.common.enchantment;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnumEnchantmentType;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;

import xy177.farmersfuturedelight.common.registry.FFDItems;

/**
 * A crossbow enchantment (Quick Charge, Multishot, Piercing): only the mod's crossbow takes it,
 * and Multishot and Piercing exclude each other.
 */
public final class EnchantmentCrossbow extends Enchantment {
    private final int maxLevel;
    private final int minBase;
    private final int minPerLevel;

    public EnchantmentCrossbow(String name, Rarity rarity, int maxLevel, int minBase, int minPerLevel) {
        // The type ALL places no limit on items here; canApplyAtEnchantingTable does the narrowing
        // for the table.
        super(rarity, EnumEnchantmentType.ALL, new EntityEquipmentSlot[]{EntityEquipmentSlot.MAINHAND});
        this.maxLevel = maxLevel;
        this.minBase = minBase;
        this.minPerLevel = minPerLevel;
        this.setRegistryName("farmers_future_delight", name);
        this.func_77322_b("farmers_future_delight." + name);
    }

    @Override
    public int func_77325_b() {
        return maxLevel;
    }

    @Override
    public int func_77321_a(int level) {
        // Costs rise linearly. For example, with minBase 12 and minPerLevel 20, level 3 needs 12 +
        // 2 × 20 = 52.
        return minBase + (level - 1) * minPerLevel;
    }

    @Override
    public int func_77317_b(int level) {
        // The maximum is 50 for every level, so a level whose minimum is above 50 cannot come from
        // the table.
        return 50;
    }

    @Override
    public boolean func_77326_a(Enchantment other) {
        // Only the path part of the registry name is compared, in either order.
        boolean pair = "multishot".equals(getRegistryName().func_110623_a()) && "piercing".equals(other.getRegistryName().func_110623_a())
            || "piercing".equals(getRegistryName().func_110623_a()) && "multishot".equals(other.getRegistryName().func_110623_a());
        // The parent check still applies, which rejects the enchantment when paired with itself.
        return !pair && super.func_77326_a(other);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return FFDItems.isCrossbowItem(stack.func_77973_b());
    }
}
