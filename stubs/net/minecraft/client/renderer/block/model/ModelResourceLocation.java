// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.block.model.ModelResourceLocation: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.block.model;

public class ModelResourceLocation extends net.minecraft.util.ResourceLocation {
    private final String field_177540_a;  // variant

    protected ModelResourceLocation(int p0, String... p1) {
        super(0, p1[0], p1[1]);
        // An empty variant, as in a location ending in '#', stays empty here, while the game's
        // class turns it into "normal".
        this.field_177540_a = p1.length > 2 && p1[2] != null ? p1[2].toLowerCase(java.util.Locale.ROOT) : "normal";
    }
    public ModelResourceLocation(String p0) {
        this(0, parse(p0));
    }
    public ModelResourceLocation(net.minecraft.util.ResourceLocation p0, String p1) {
        this(p0.toString(), p1);
    }
    public ModelResourceLocation(String p0, String p1) {
        this(0, parse(p0 + "#" + (p1 == null ? "normal" : p1)));
    }

    private static String[] parse(String location) {
        int hash = location.indexOf('#');
        String path = hash < 0 ? location : location.substring(0, hash);
        String[] parts = split(path);
        return new String[] { parts[0], parts[1], hash < 0 ? "normal" : location.substring(hash + 1) };
    }

    public String func_177518_c() { return field_177540_a; }  // getVariant

    @Override
    public String toString() {
        return super.toString() + "#" + field_177540_a;
    }
}
