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
        // Missing data gives null; Minecraft's makes new data on the server.
        return (net.minecraft.world.storage.MapData) world.func_72943_a(net.minecraft.world.storage.MapData.class, "map_" + stack.func_77960_j());
    }

    /** Draws the biomes onto the map; the stand-in draws nothing. */
    public static void func_190905_a(net.minecraft.world.World world, ItemStack map) {  // renderBiomePreviewMap
    }

    /** Makes the map a new map one scale step larger around the same centre. */
    protected static void func_185063_a(ItemStack stack, net.minecraft.world.World world, int scale) {  // scaleMap
        net.minecraft.world.storage.MapData old = ((ItemMap) net.minecraft.init.Items.field_151098_aY).func_77873_a(stack, world);
        int id = world.func_72841_b("map");
        stack.func_77964_b(id);
        net.minecraft.world.storage.MapData data = new net.minecraft.world.storage.MapData("map_" + id);
        if (old != null) {
            data.field_76197_d = (byte) Math.max(0, Math.min(old.field_76197_d + scale, 4));
            data.field_186210_e = old.field_186210_e;
            data.func_176054_a(old.field_76201_a, old.field_76199_b, data.field_76197_d);
            data.field_76200_c = old.field_76200_c;
        }
        // Saved even with no old data, unlike Minecraft.
        data.func_76185_a();
        world.func_72823_a("map_" + id, data);
    }
}
