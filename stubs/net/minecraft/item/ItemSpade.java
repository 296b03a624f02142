// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemSpade: a shovel of a material.
package net.minecraft.item;

public class ItemSpade extends ItemTool {
    protected ItemSpade(Item.ToolMaterial material) {
        // The set is empty here, so no block digs faster; the game's shovel lists dirt, sand and
        // others.
        super(1.5F, -3.0F, material, java.util.Collections.emptySet());
        setHarvestLevel("shovel", material.func_77996_d());
    }
}
