// Stand-in for Minecraft 1.12.2's net.minecraft.block.material.MapColor: a map colour's index and value.
package net.minecraft.block.material;

public class MapColor {
    public static final MapColor[] field_76281_a = new MapColor[64];
    public static final MapColor field_151660_b = new MapColor(0, 0);
    public static final MapColor field_151661_c = new MapColor(1, 8368696);
    public static final MapColor field_151658_d = new MapColor(2, 16247203);
    public static final MapColor field_151659_e = new MapColor(3, 10000536);
    public static final MapColor field_151657_g = new MapColor(5, 10526975);
    public static final MapColor field_151656_f = new MapColor(4, 16711680);
    public static final MapColor field_151671_v = new MapColor(20, 15892389);
    public static final MapColor field_151645_D = new MapColor(28, 10040115);
    public static final MapColor field_151668_h = new MapColor(6, 10987431);
    public static final MapColor field_151669_i = new MapColor(7, 31744);
    public static final MapColor field_151666_j = new MapColor(8, 16777215);
    public static final MapColor field_151664_l = new MapColor(10, 9923917);
    public static final MapColor field_151665_m = new MapColor(11, 7368816);
    public static final MapColor field_151662_n = new MapColor(12, 4210943);
    public static final MapColor field_151663_o = new MapColor(13, 9402184);
    public static final MapColor field_151677_p = new MapColor(14, 16776437);
    public static final MapColor field_151676_q = new MapColor(15, 14188339);
    public static final MapColor field_151670_w = new MapColor(21, 5000268);
    public static final MapColor field_151679_y = new MapColor(23, 5013401);
    public static final MapColor field_151650_B = new MapColor(26, 6704179);
    public static final MapColor field_151646_E = new MapColor(29, 1644825);
    public static final MapColor field_151648_G = new MapColor(31, 6085589);
    public static final MapColor field_151654_J = new MapColor(34, 8476209);
    public static final MapColor field_151655_K = new MapColor(35, 7340544);

    public final int field_76291_p;
    public final int field_76290_q;

    private MapColor(int index, int color) {
        this.field_76290_q = index;
        this.field_76291_p = color;
        // The game fills every index from 0 up to 51; here only the indices of the constants above
        // are set, so a lookup of any other index gives null.
        field_76281_a[index] = this;
    }
}
