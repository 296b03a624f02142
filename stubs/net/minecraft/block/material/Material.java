// Stand-in for Minecraft 1.12.2's net.minecraft.block.material.Material: whether a material is solid, liquid, burns, blocks movement, and its map colour.
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new Material(MapColor.field_151660_b, Kind.AIR);
    public static final Material field_151577_b = new Material(MapColor.field_151661_c, Kind.SOLID);
    public static final Material field_151578_c = new Material(MapColor.field_151664_l, Kind.SOLID);
    public static final Material field_151575_d = new Material(MapColor.field_151663_o, Kind.SOLID_BURNS);
    public static final Material field_151576_e = new Material(MapColor.field_151665_m, Kind.SOLID);
    public static final Material field_151573_f = new Material(MapColor.field_151668_h, Kind.SOLID);
    public static final Material field_151586_h = new Material(MapColor.field_151662_n, Kind.LIQUID);
    public static final Material field_151587_i = new Material(MapColor.field_151656_f, Kind.LIQUID);
    public static final Material field_151584_j = new Material(MapColor.field_151669_i, Kind.SOLID_BURNS);
    public static final Material field_151585_k = new Material(MapColor.field_151669_i, Kind.LOGIC);
    public static final Material field_151582_l = new Material(MapColor.field_151669_i, Kind.LOGIC_BURNS);
    public static final Material field_151589_v = new Material(MapColor.field_151669_i, Kind.SOLID);
    public static final Material field_151595_p = new Material(MapColor.field_151658_d, Kind.SOLID);
    public static final Material field_151594_q = new Material(MapColor.field_151660_b, Kind.LOGIC);
    public static final Material field_151592_s = new Material(MapColor.field_151660_b, Kind.SOLID);
    public static final Material field_151598_x = new Material(MapColor.field_151657_g, Kind.SOLID);
    public static final Material field_151597_y = new Material(MapColor.field_151666_j, Kind.LOGIC);
    public static final Material field_151570_A = new Material(MapColor.field_151669_i, Kind.SOLID);
    public static final Material field_151572_C = new Material(MapColor.field_151669_i, Kind.SOLID);
    public static final Material field_151568_F = new Material(MapColor.field_151660_b, Kind.SOLID);
    public static final Material field_151580_n = new Material(MapColor.field_151659_e, Kind.SOLID_BURNS);
    public static final Material field_151574_g = new Material(MapColor.field_151668_h, Kind.SOLID);
    public static final Material field_151593_r = new Material(MapColor.field_151659_e, Kind.LOGIC_BURNS);
    public static final Material field_151581_o = new Material(MapColor.field_151660_b, Kind.LOGIC);

    enum Kind {
        AIR, SOLID, SOLID_BURNS, LIQUID, LOGIC, LOGIC_BURNS
    }

    private final MapColor materialMapColor;
    private final Kind kind;

    public Material(MapColor color) {
        this(color, Kind.SOLID);
    }

    Material(MapColor color, Kind kind) {
        this.materialMapColor = color;
        this.kind = kind;
    }

    public boolean func_76224_d() {
        return kind == Kind.LIQUID;
    }

    public boolean func_76220_a() {
        return kind == Kind.SOLID || kind == Kind.SOLID_BURNS;
    }

    public boolean func_76230_c() {
        return func_76220_a();
    }

    public boolean func_76217_h() {
        return kind == Kind.SOLID_BURNS || kind == Kind.LOGIC_BURNS;
    }

    /**
     * Burning and replaceability come only from the kind and from three fixed constants here, so a
     * material built by other code can never be replaceable. Minecraft's Material stores both as
     * flags that its setters turn on.
     */
    public boolean func_76222_j() {
        return kind == Kind.AIR || kind == Kind.LIQUID || this == field_151597_y || this == field_151582_l || this == field_151581_o;
    }

    public MapColor func_151565_r() {
        return materialMapColor;
    }
}
