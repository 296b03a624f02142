// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemMap: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

public class ItemMap extends ItemMapBase {
    /** A new filled map with the world's next map id and its data, named map_<id>. */
    public static ItemStack func_190906_a(net.minecraft.world.World world, double worldX, double worldZ, byte scale, boolean trackingPosition, boolean unlimitedTracking) {  // setupNewMap
        ItemStack stack = new ItemStack(net.minecraft.init.Items.field_151098_aY, 1, world.func_72841_b("map"));
        String name = "map_" + stack.func_77960_j();
        net.minecraft.world.storage.MapData data = new net.minecraft.world.storage.MapData(name);
        world.func_72823_a(name, data);
        data.field_76197_d = scale;
        data.func_176054_a(worldX, worldZ, scale);
        data.field_76200_c = world.field_73011_w.getDimension();
        data.field_186210_e = trackingPosition;
        data.field_191096_f = unlimitedTracking;
        data.func_76185_a();
        return stack;
    }

    public net.minecraft.world.storage.MapData func_77873_a(ItemStack stack, net.minecraft.world.World world) {  // getMapData
        return (net.minecraft.world.storage.MapData) world.func_72943_a(net.minecraft.world.storage.MapData.class, "map_" + stack.func_77960_j());
    }

    /** Draws the biomes onto the map; the stand-in draws nothing. */
    public static void func_190905_a(net.minecraft.world.World world, ItemStack map) {  // renderBiomePreviewMap
    }
}
