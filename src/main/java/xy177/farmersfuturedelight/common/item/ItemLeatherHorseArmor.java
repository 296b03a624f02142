package xy177.farmersfuturedelight.common.item;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.passive.HorseArmorType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.EnumHelper;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class ItemLeatherHorseArmor extends Item {
    /**
     * Used when the stack has no stored colour.
     */
    public static final int DEFAULT_COLOR = 0xA06540;
    /**
     * Armour value 3; the null texture means the texture comes from elsewhere.
     */
    private static final HorseArmorType ARMOR_TYPE = EnumHelper.addHorseArmor("FFD_LEATHER", null, 3);

    public ItemLeatherHorseArmor() {
        func_77625_d(1);
        func_77637_a(FFDCreativeTab.INSTANCE);
    }

    @Override
    public HorseArmorType getHorseArmorType(ItemStack stack) {
        return ARMOR_TYPE;
    }

    @Override
    public String getHorseArmorTexture(EntityLiving wearer, ItemStack stack) {
        return null;
    }

    public static boolean hasColor(ItemStack stack) {
        NBTTagCompound display = stack.func_179543_a("display");
        // Tag type 99 accepts any numeric tag.
        return display != null && display.func_150297_b("color", 99);
    }

    public static int getColor(ItemStack stack) {
        // Only the low 24 RGB bits are kept, dropping any alpha.
        return hasColor(stack) ? (stack.func_179543_a("display").func_74762_e("color") & 0xFFFFFF) : DEFAULT_COLOR;
    }

    public static void setColor(ItemStack stack, int color) {
        // Stores only the 24 RGB bits, creating the display tag if it is absent.
        stack.func_190925_c("display").func_74768_a("color", color & 0xFFFFFF);
    }

    public static void removeColor(ItemStack stack) {
        NBTTagCompound display = stack.func_179543_a("display");
        if (display != null) display.func_82580_o("color");
    }
}
