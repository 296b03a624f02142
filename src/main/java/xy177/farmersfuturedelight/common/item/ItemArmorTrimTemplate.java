/*
 * Defines a smithing-template item built from one pattern string. The string gives both the
 * registry path in the mod's namespace and a resource location in the minecraft namespace, which
 * is kept in a public field for other code to read. The tooltip uses only fixed keys derived from
 * TEXT, so every template shows the same text.
 */
package xy177.farmersfuturedelight.common.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class ItemArmorTrimTemplate extends Item {
    public static final String TEXT = "item.farmers_future_delight.smithing_template";
    public final ResourceLocation pattern;

    public ItemArmorTrimTemplate(String pattern) {
        String name = pattern + "_armor_trim_smithing_template";
        // The pattern is stored without any suffix: "wild" gives minecraft:wild, while the
        // registry path becomes wild_armor_trim_smithing_template.
        this.pattern = new ResourceLocation("minecraft", pattern);
        setRegistryName("farmers_future_delight", name);
        func_77655_b("farmers_future_delight." + name);
        func_77637_a(FFDCreativeTab.INSTANCE);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tip, ITooltipFlag flag) {
        // Builds six lines: a gray title, a blank spacer, then two gray headings, each followed by
        // a blue line indented by one space.
        tip.add(TextFormatting.GRAY + I18n.func_74838_a(TEXT));
        tip.add("");
        tip.add(TextFormatting.GRAY + I18n.func_74838_a(TEXT + ".applies_to"));
        tip.add(TextFormatting.BLUE + " " + I18n.func_74838_a(TEXT + ".armor_trim.applies_to"));
        tip.add(TextFormatting.GRAY + I18n.func_74838_a(TEXT + ".ingredients"));
        tip.add(TextFormatting.BLUE + " " + I18n.func_74838_a(TEXT + ".armor_trim.ingredients"));
    }
}
