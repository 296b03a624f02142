// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.MapData: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage;

public class MapData extends WorldSavedData {
    public java.util.Map<String, MapDecoration> field_76203_h = new java.util.LinkedHashMap<>();  // mapDecorations
    public int field_76201_a;  // xCenter
    public int field_76199_b;  // zCenter
    public int field_76200_c;  // dimension
    public boolean field_186210_e;  // trackingPosition
    public boolean field_191096_f;  // unlimitedTracking
    public byte field_76197_d;  // scale

    /**
     * Reads and writes no NBT, unlike vanilla's map data.
     */
    public MapData(String name) {
        super(name);
    }

    /** Centres the map on the grid of its scale, as the game does. */
    public void func_176054_a(double x, double z, int scale) {  // calculateMapCenter
        int size = 128 * (1 << scale);
        field_76201_a = (int) Math.floor((x + 64.0D) / size) * size + size / 2 - 64;
        field_76199_b = (int) Math.floor((z + 64.0D) / size) * size + size / 2 - 64;
    }

    /** Adds a target marker to the map item's Decorations list. */
    public static void func_191094_a(net.minecraft.item.ItemStack map, net.minecraft.util.math.BlockPos target, String id, MapDecoration.Type type) {  // addTargetDecoration
        net.minecraft.nbt.NBTTagList decorations = map.func_77942_o() && map.func_77978_p().func_150297_b("Decorations", 9)
                ? map.func_77978_p().func_150295_c("Decorations", 10) : new net.minecraft.nbt.NBTTagList();
        net.minecraft.nbt.NBTTagCompound decoration = new net.minecraft.nbt.NBTTagCompound();
        decoration.func_74774_a("type", (byte) type.ordinal());
        decoration.func_74778_a("id", id);
        decoration.func_74780_a("x", target.func_177958_n());
        decoration.func_74780_a("z", target.func_177952_p());
        decoration.func_74780_a("rot", 180.0D);
        decorations.func_74742_a(decoration);
        // Unlike vanilla, no display MapColor is set for mansion and monument markers.
        map.func_77983_a("Decorations", decorations);
    }

    public byte[] field_76198_e = new byte[16384];  // colors

    /** The map's viewing record for a player; the stand-in keeps no per-player state. */
    public Object func_82568_a(net.minecraft.entity.player.EntityPlayer player) {  // getMapInfo
        return player;
    }

    /** Map updates go out only with a client; the stand-in sends none. */
    public net.minecraft.network.Packet<?> func_176052_a(net.minecraft.item.ItemStack map, net.minecraft.world.World world, net.minecraft.entity.player.EntityPlayer player) {  // getMapPacket
        return null;
    }
}
