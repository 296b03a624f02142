// Stand-in for Minecraft 1.12.2's net.minecraft.entity.IRangedAttackMob: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

public interface IRangedAttackMob {
    void func_82196_d(EntityLivingBase target, float distanceFactor);

    void func_184724_a(boolean swingingArms);
}
