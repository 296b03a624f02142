// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntitySkull: only what the mod calls, doing the least that lets it run.
package net.minecraft.tileentity;

public class TileEntitySkull extends TileEntity {
    private int skullType;

    public int func_145904_a() {
        return skullType;
    }

    public void func_152107_a(int type) {
        this.skullType = type;
    }

    /**
     * Null here; Minecraft returns the completed profile.
     */
    public static com.mojang.authlib.GameProfile func_174884_b(com.mojang.authlib.GameProfile p0) { return null; }  // updateGameprofile
    public void func_73660_a() { }  // update
}
