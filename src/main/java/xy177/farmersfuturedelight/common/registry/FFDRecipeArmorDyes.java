/*
 * Crafting recipe that colours leather armor, or the mod's leather horse armor when built with
 * horseArmor true, by averaging the dye colours with the armor's current colour. func_77572_b does
 * all the work, and func_77569_a only checks that it returns a non-empty stack, so the two always
 * agree.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.RecipesArmorDyes;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.item.ItemLeatherHorseArmor;

public final class FFDRecipeArmorDyes extends RecipesArmorDyes
{
    /**
     * Sixteen colours indexed by the value from the dye's func_176765_a(); their order must follow
     * that enum.
     */
    private static final int[] DYE_COLORS={0xF9FFFE,0xF9801D,0xC74EBD,0x3AB3DA,0xFED83D,0x80C71F,
            0xF38BAA,0x474F52,0x9D9D97,0x169C9C,0x8932B8,0x3C44AA,0x835432,0x5E7C16,0xB02E26,0x1D1D21};
    /**
     * Selects the armor type for the whole recipe instance: in isArmor() and when the colour is
     * read and written.
     */
    private final boolean horseArmor;

    public FFDRecipeArmorDyes(boolean horseArmor){this.horseArmor=horseArmor;}
    @Override public boolean func_77569_a(InventoryCrafting inventory,net.minecraft.world.World world)
    {
        return !func_77572_b(inventory).func_190926_b();
    }
    @Override public ItemStack func_77572_b(InventoryCrafting inventory)
    {
        ItemStack result=ItemStack.field_190927_a;
        int red=0,green=0,blue=0,brightness=0,samples=0;
        boolean hasDye=false;
        for(int slot=0;slot<inventory.func_70302_i_();slot++)
        {
            ItemStack stack=inventory.func_70301_a(slot);
            if(stack.func_190926_b())continue;
            int colorValue;
            if(isArmor(stack))
            {
                // A second armor piece makes the whole craft invalid.
                if(!result.func_190926_b())return ItemStack.field_190927_a;
                result=stack.func_77946_l();
                result.func_190920_e(1);
                if(horseArmor)
                {
                    // Undyed armor becomes the result but adds no colour sample.
                    if(!ItemLeatherHorseArmor.hasColor(stack))continue;
                    colorValue=ItemLeatherHorseArmor.getColor(stack);
                }
                else
                {
                    ItemArmor armor=(ItemArmor)stack.func_77973_b();
                    if(!armor.func_82816_b_(stack))continue;
                    colorValue=armor.func_82814_b(stack);
                }
            }
            else
            {
                EnumDyeColor dye=dyeColor(stack);
                // Any non-armor stack that is not a recognised dye invalidates the craft.
                if(dye==null)return ItemStack.field_190927_a;
                colorValue=DYE_COLORS[dye.func_176765_a()];
                hasDye=true;
            }
            int r=colorValue>>16&255,g=colorValue>>8&255,b=colorValue&255;
            red+=r;green+=g;blue+=b;brightness+=Math.max(r,Math.max(g,b));samples++;
        }
        // Requires exactly one armor piece and at least one dye, so samples is at least 1 and the
        // divisions below never divide by zero.
        if(result.func_190926_b()||!hasDye)return ItemStack.field_190927_a;
        red/=samples;green/=samples;blue/=samples;
        float meanBrightness=(float)brightness/samples;
        int maxChannel=Math.max(red,Math.max(green,blue));
        // Scales the averaged colour so its strongest channel equals the mean brightness. Example:
        // samples 0xFF0000 and 0x0000FF average to 127,0,127 with mean brightness 255, so red and
        // blue become 255, giving 0xFF00FF.
        if(maxChannel>0)
        {
            red=(int)(red*meanBrightness/maxChannel);
            green=(int)(green*meanBrightness/maxChannel);
            blue=(int)(blue*meanBrightness/maxChannel);
        }
        int color=red<<16|green<<8|blue;
        if(horseArmor)ItemLeatherHorseArmor.setColor(result,color);
        else((ItemArmor)result.func_77973_b()).func_82813_b(result,color);
        return result;
    }
    private boolean isArmor(ItemStack stack)
    {
        if(horseArmor)return stack.func_77973_b()==FFDItems.LEATHER_HORSE_ARMOR;
        return stack.func_77973_b() instanceof ItemArmor&&((ItemArmor)stack.func_77973_b()).func_82812_d()
                ==ItemArmor.ArmorMaterial.LEATHER;
    }
    /**
     * Returns null for stacks that are not dyes, so func_77572_b rejects them.
     */
    private static EnumDyeColor dyeColor(ItemStack stack)
    {
        // Without legacy compatibility, bone meal, ink sac, lapis and cocoa beans are not accepted as dyes
        if(stack.func_77973_b()==Items.field_151100_aR&&!FFDConfig.legacyDyeCompatibility)
        {
            EnumDyeColor vanilla=EnumDyeColor.func_176766_a(stack.func_77960_j());
            if(vanilla==EnumDyeColor.WHITE||vanilla==EnumDyeColor.BLACK
                    ||vanilla==EnumDyeColor.BLUE||vanilla==EnumDyeColor.BROWN)return null;
        }
        return net.minecraftforge.oredict.DyeUtils.colorFromStack(stack).orElse(null);
    }
}
