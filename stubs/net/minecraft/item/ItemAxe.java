// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemAxe: an axe of a material.
package net.minecraft.item;

public class ItemAxe extends ItemTool {
    /**
     * The effective-block set is empty here; Minecraft's axe lists blocks it mines faster.
     */
    protected ItemAxe(Item.ToolMaterial material, float damage, float speed) {
        super(material, java.util.Collections.emptySet());
        this.field_77865_bY = damage;
        this.field_185065_c = speed;
        setHarvestLevel("axe", material.func_77996_d());
    }
}
