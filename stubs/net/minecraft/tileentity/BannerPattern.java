// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.BannerPattern: only what the mod calls, doing the least that lets it run.
package net.minecraft.tileentity;

/**
 * Only seven patterns exist here, each built with an empty item, so func_190999_e is always false;
 * in the game bricks, creeper, skull, flower and mojang carry a pattern item.
 */
public enum BannerPattern {
    BASE("base", "b"), BRICKS("bricks", "bri"), CURLY_BORDER("curly_border", "cbo"), CREEPER("creeper", "cre"),
    SKULL("skull", "sku"), FLOWER("flower", "flo"), MOJANG("mojang", "moj");

    private final String fileName;
    private final String hashname;
    private final net.minecraft.item.ItemStack patternItem;

    BannerPattern(String fileName, String hashname) {
        this(fileName, hashname, net.minecraft.item.ItemStack.field_190927_a);
    }

    BannerPattern(String fileName, String hashname, net.minecraft.item.ItemStack patternItem) {
        this.fileName = fileName;
        this.hashname = hashname;
        this.patternItem = patternItem;
    }

    public boolean func_190999_e() { return !patternItem.func_190926_b(); }  // hasPattern
    public net.minecraft.item.ItemStack func_190998_f() { return patternItem; }  // getPatternItem

    public String func_190997_a() { return fileName; }  // getFileName
    public String func_190993_b() { return hashname; }  // getHashname
    public static net.minecraft.tileentity.BannerPattern func_190994_a(String hash) {  // byHash
        for (BannerPattern pattern : values()) if (pattern.hashname.equals(hash)) return pattern;
        return null;
    }
}
