// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemMonsterPlacer: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

public class ItemMonsterPlacer extends Item {
    /**
     * Both do nothing here; Minecraft's store and read the entity id in EntityTag.
     */
    public static void func_185078_a(net.minecraft.item.ItemStack p0, net.minecraft.util.ResourceLocation p1) { }  // applyEntityIdToItemStack
    public static net.minecraft.util.ResourceLocation func_190908_h(net.minecraft.item.ItemStack p0) { return null; }  // getNamedIdFrom
}
