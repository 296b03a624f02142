// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemSword: a sword of a material.
package net.minecraft.item;

/**
 * Unlike Minecraft's sword, this class defines no web speed, attack modifiers or durability loss
 * on hits.
 */
public class ItemSword extends Item {
    private final float attackDamage;
    private final Item.ToolMaterial material;

    public ItemSword(Item.ToolMaterial material) {
        this.material = material;
        this.field_77777_bU = 1;
        func_77656_e(material.func_77997_a());
        this.attackDamage = 3.0F + material.func_78000_c();
    }

    public float func_150931_i() {
        return material.func_78000_c();
    }

    public String func_150932_j() {
        return material.toString();
    }

    @Override
    public int func_77619_b() {
        return material.func_77995_e();
    }
}
