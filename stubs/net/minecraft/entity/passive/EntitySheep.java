// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntitySheep: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
public class EntitySheep extends EntityAnimal {
    public EntitySheep(World world) {
        super(world);
    }

    private net.minecraft.item.EnumDyeColor fleeceColor = net.minecraft.item.EnumDyeColor.WHITE;

    public net.minecraft.item.EnumDyeColor func_175509_cj() { return fleeceColor; }  // getFleeceColor

    public void func_175512_b(net.minecraft.item.EnumDyeColor color) {
        fleeceColor = color;
    }
    private static final java.util.Map<net.minecraft.item.EnumDyeColor, float[]> DYE_TO_RGB = new java.util.EnumMap<>(net.minecraft.item.EnumDyeColor.class);

    static {
        for (net.minecraft.item.EnumDyeColor color : net.minecraft.item.EnumDyeColor.values()) {
            float[] rgb = color.func_193349_f();
            DYE_TO_RGB.put(color, new float[] {rgb[0] * 0.75F, rgb[1] * 0.75F, rgb[2] * 0.75F});
        }
        DYE_TO_RGB.put(net.minecraft.item.EnumDyeColor.WHITE, new float[] {0.9019608F, 0.9019608F, 0.9019608F});
    }

    public static float[] func_175513_a(net.minecraft.item.EnumDyeColor p0) { return DYE_TO_RGB.get(p0); }  // getDyeRgb
    /**
     * These head getters and the sheared flag always give 0 or false, while the game's sheep
     * tracks grazing and shearing.
     */
    public float func_70890_k(float p0) { return 0; }  // getHeadRotationAngleX
    public boolean func_70892_o() { return false; }  // getSheared
    public float func_70894_j(float p0) { return 0; }  // getHeadRotationPointY
}
