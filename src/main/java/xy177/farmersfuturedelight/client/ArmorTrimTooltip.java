/*
 * Adds smithing lines to item tooltips on the client. For the netherite upgrade template, the
 * event handler inserts a fixed description under the item name. For armor carrying a trim whose
 * pattern and material both resolve, it inserts an upgrade heading plus the pattern and material
 * names, tinted with the chat color nearest to the material's RGB.
 */
package xy177.farmersfuturedelight.client;

import java.util.Arrays;

import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.api.ArmorTrims;
import xy177.farmersfuturedelight.common.registry.FFDArmorTrims;
import xy177.farmersfuturedelight.common.registry.FFDItems;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class ArmorTrimTooltip {
    private ArmorTrimTooltip() {
    }

    /**
     * RGB values of the sixteen chat colors, indexed by the value each TextFormatting returns from
     * func_175746_b.
     */
    private static final int[] CHAT_RGB = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Lines are inserted at index 1, right after the item name, and that needs at least one
        // existing line.
        if (event.getToolTip().isEmpty()) return;
        if (stack.func_77973_b() == FFDItems.NETHERITE_UPGRADE_SMITHING_TEMPLATE) {
            event.getToolTip().addAll(1, Arrays.asList(
                TextFormatting.GRAY + I18n.func_135052_a("item.farmers_future_delight.smithing_template", new Object[0]),
                "",
                TextFormatting.GRAY + I18n.func_135052_a("item.farmers_future_delight.smithing_template.applies_to", new Object[0]),
                TextFormatting.BLUE + " "
                    + I18n.func_135052_a("item.farmers_future_delight.smithing_template.netherite_upgrade.applies_to", new Object[0]),
                TextFormatting.GRAY + I18n.func_135052_a("item.farmers_future_delight.smithing_template.ingredients", new Object[0]),
                TextFormatting.BLUE + " "
                    + I18n.func_135052_a("item.farmers_future_delight.smithing_template.netherite_upgrade.ingredients", new Object[0])
            ));
            return;
        }
        // Only stacks recognized as armor can carry a trim.
        if (ArmorTrims.getArmor(stack) == null) return;
        NBTTagCompound tag = stack.func_77978_p();
        // Bit 0x80 of HideFlags hides the trim lines; a stack with no tag has no trim to show.
        if (tag == null || (tag.func_74762_e("HideFlags") & 0x80) != 0) return;

        ArmorTrims.Trim trim = ArmorTrims.getTrim(stack);
        if (trim == null) return;

        FFDArmorTrims.Template template = FFDArmorTrims.getTemplate(trim.pattern);
        ArmorTrims.Material material = ArmorTrims.getMaterial(trim.material);
        // The tooltip is left unchanged if either the pattern or the material is unknown.
        if (template == null || material == null) return;

        TextFormatting color = nearest(material.color);
        event.getToolTip().addAll(1, Arrays.asList(
            TextFormatting.GRAY + I18n.func_135052_a("item.farmers_future_delight.smithing_template.upgrade", new Object[0]),
            color + " " + I18n.func_135052_a(template.translationKey(), new Object[0]),
            color + " " + I18n.func_135052_a(material.translationKey, new Object[0])
        ));
    }

    /**
     * Picks the format with the smallest squared RGB distance, skipping index 0 and formats whose
     * index is negative or above 15; on a tie the earlier enum constant is kept. For 0xFF0000, the
     * entry 0xAA0000 scores 85*85 = 7225 and beats 0xFF5555 at 14450.
     */
    private static TextFormatting nearest(int rgb) {
        TextFormatting best = TextFormatting.WHITE;
        int distance = Integer.MAX_VALUE;
        for (TextFormatting format : TextFormatting.values()) {
            int index = format.func_175746_b();
            if (index < 1 || index >= CHAT_RGB.length) continue;
            int candidate = CHAT_RGB[index];
            int dr = (rgb >> 16) - (candidate >> 16);
            int dg = ((rgb >> 8) & 255) - ((candidate >> 8) & 255);
            int db = (rgb & 255) - (candidate & 255);
            int comparison = dr * dr + dg * dg + db * db;
            if (comparison < distance) {
                distance = comparison;
                best = format;
            }
        }
        return best;
    }
}
