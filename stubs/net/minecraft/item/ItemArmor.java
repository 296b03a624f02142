// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemArmor: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.nbt.NBTTagCompound;

public class ItemArmor extends Item {

    public EntityEquipmentSlot field_77881_a;
    private ArmorMaterial material;

    public final int field_77879_b;

    /**
     * Minecraft's constructor also sets max damage from the material, toughness and the combat
     * tab, and keeps renderIndex; here renderIndex is ignored and max damage stays 0, so the
     * armour isn't damageable unless func_77656_e is called.
     */
    public ItemArmor(ArmorMaterial material, int renderIndex, EntityEquipmentSlot slot) {
        this.material = material;
        this.field_77881_a = slot;
        this.field_77879_b = slot.func_188453_a() == EntityEquipmentSlot.Type.ARMOR ? material.func_78044_b(slot) : 0;
        this.field_77777_bU = 1;
    }

    public net.minecraft.inventory.EntityEquipmentSlot func_185083_B_() { return field_77881_a; }  // getEquipmentSlot
    public net.minecraft.item.ItemArmor.ArmorMaterial func_82812_d() { return material; }  // getArmorMaterial

    /** Leather armour keeps its dye colour in display.color. */
    public boolean func_82816_b_(ItemStack stack) {  // hasColor
        NBTTagCompound tag = stack.func_77978_p();
        return func_82812_d() == ArmorMaterial.LEATHER && tag != null && tag.func_74775_l("display").func_150297_b("color", 3);
    }

    public int func_82814_b(ItemStack stack) {  // getColor
        if (func_82812_d() != ArmorMaterial.LEATHER) return 16777215;
        NBTTagCompound tag = stack.func_77978_p();
        return tag != null && tag.func_74775_l("display").func_150297_b("color", 3) ? tag.func_74775_l("display").func_74762_e("color") : 10511680;
    }

    public void func_82813_b(ItemStack stack, int color) {  // setColor
        if (func_82812_d() != ArmorMaterial.LEATHER) throw new UnsupportedOperationException("Can't dye non-leather!");
        stack.func_190925_c("display").func_74768_a("color", color);
    }

    public enum ArmorMaterial {
        LEATHER(new int[] {1, 2, 3, 1}),
        CHAIN(new int[] {1, 4, 5, 2}),
        IRON(new int[] {2, 5, 6, 2}),
        GOLD(new int[] {1, 3, 5, 2}),
        DIAMOND(new int[] {3, 6, 8, 3});

        // An object field, so EnumHelper can fill a constant it adds at run time.
        private final int[] damageReductionAmountArray;

        ArmorMaterial(int[] reductions) {
            this.damageReductionAmountArray = reductions;
        }

        public int func_78044_b(EntityEquipmentSlot slot) {
            return damageReductionAmountArray[slot.func_188454_b()];
        }
    }
}
