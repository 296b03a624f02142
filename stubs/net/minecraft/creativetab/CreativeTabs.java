// Stand-in for Minecraft 1.12.2's net.minecraft.creativetab.CreativeTabs: the tab list with each tab's index and label.
package net.minecraft.creativetab;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public abstract class CreativeTabs {
    public static CreativeTabs[] field_78032_a = new CreativeTabs[0];
    public static final CreativeTabs field_78030_b = plain("buildingBlocks");
    public static final CreativeTabs field_78031_c = plain("decorations");
    public static final CreativeTabs field_78028_d = plain("redstone");
    public static final CreativeTabs field_78029_e = plain("transportation");
    public static final CreativeTabs field_78026_f = plain("misc");
    public static final CreativeTabs field_78027_g = plain("search");
    public static final CreativeTabs field_78039_h = plain("food");
    public static final CreativeTabs field_78040_i = plain("tools");
    public static final CreativeTabs field_78037_j = plain("combat");
    public static final CreativeTabs field_78038_k = plain("brewing");
    public static final CreativeTabs field_192395_m = plain("hotbar");
    public static final CreativeTabs field_78036_m = plain("inventory");

    private int field_78033_n;
    private final String tabLabel;

    public CreativeTabs(String label) {
        this(field_78032_a.length, label);
    }

    public CreativeTabs(int index, String label) {
        if (index >= field_78032_a.length) field_78032_a = java.util.Arrays.copyOf(field_78032_a, index + 1);
        this.field_78033_n = index;
        this.tabLabel = label;
        field_78032_a[index] = this;
    }

    private static CreativeTabs plain(String label) {
        return new CreativeTabs(label) {
            @Override
            public ItemStack func_78016_d() {
                // Every built-in tab has an empty icon here, unlike Minecraft, where each one
                // shows an item.
                return ItemStack.field_190927_a;
            }
        };
    }

    public int func_78021_a() {
        return field_78033_n;
    }

    public String func_78013_b() {
        return tabLabel;
    }

    public String func_78024_c() {
        return "itemGroup." + tabLabel;
    }

    public abstract ItemStack func_78016_d();

    public ItemStack func_151244_d() {
        return func_78016_d();
    }

    public void func_78018_a(NonNullList<ItemStack> items) {
        for (Item item : Item.field_150901_e) item.func_150895_a(this, items);
    }

    /**
     * These three are fixed in this stub. Minecraft works them out from the tab's index, so a tab
     * at index 5 sits in the first row, in column 5, aligned right.
     */
    public boolean func_192394_m() { return false; }  // isAlignedRight
    public int func_78020_k() { return 0; }  // getTabColumn
    public boolean func_78023_l() { return false; }  // isTabInFirstRow
}
