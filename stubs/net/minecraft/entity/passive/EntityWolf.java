// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityWolf: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.world.World;
public class EntityWolf extends EntityTameable {
    public EntityWolf(World world) {
        super(world);
    }

    public net.minecraft.item.EnumDyeColor func_175546_cu() { return collarColor; }  // getCollarColor
    /**
     * Shading, head tilt, shake and tail angles are fixed at 0 here, unlike Minecraft.
     */
    public float func_70915_j(float p0) { return 0; }  // getShadingWhileWet
    public float func_70917_k(float p0) { return 0; }  // getInterestedAngle
    public boolean func_70919_bu() { return angry; }  // isAngry
    public float func_70920_v() { return 0; }  // getTailRotation
    public boolean func_70921_u() { return false; }  // isWolfWet
    public float func_70923_f(float p0, float p1) { return 0; }  // getShakeAngle

    private EnumDyeColor collarColor = EnumDyeColor.RED;
    private boolean angry;

    public void func_175547_a(EnumDyeColor color) {
        collarColor = color;
    }

    public void func_70916_h(boolean angry) {
        this.angry = angry;
    }

    @Override
    public EntityWolf func_90011_a(EntityAgeable ageable) {
        return new EntityWolf(field_70170_p);
    }
}
