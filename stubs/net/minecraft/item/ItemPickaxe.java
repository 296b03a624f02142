// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemPickaxe: a pickaxe of a material.
package net.minecraft.item;

public class ItemPickaxe extends ItemTool {
    /**
     * The effective-block set is empty here; Minecraft's pickaxe lists blocks it mines faster.
     */
    protected ItemPickaxe(Item.ToolMaterial material) {
        super(1.0F, -2.8F, material, java.util.Collections.emptySet());
        setHarvestLevel("pickaxe", material.func_77996_d());
    }
}
