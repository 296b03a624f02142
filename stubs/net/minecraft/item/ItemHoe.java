// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemHoe: a hoe of a material.
package net.minecraft.item;

/**
 * No tilling on use here, unlike Minecraft's hoe.
 */
public class ItemHoe extends Item {
    protected Item.ToolMaterial field_77843_a;

    public ItemHoe(Item.ToolMaterial material) {
        this.field_77843_a = material;
        this.field_77777_bU = 1;
        func_77656_e(material.func_77997_a());
    }

    public String func_77842_f() {
        return field_77843_a.toString();
    }
}
