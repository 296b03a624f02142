// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityAgeable: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
public class EntityAgeable extends EntityCreature {
    public EntityAgeable(World world) {
        super(world);
    }

    protected int field_70951_a;

    /**
     * Null here, though the game declares this method abstract.
     */
    public EntityAgeable func_90011_a(EntityAgeable ageable) {
        return null;
    }

    public int func_70874_b() {
        return field_70951_a;
    }

    public void func_70873_a(int age) {
        field_70951_a = age;
        func_175500_n();
    }

    public void func_175501_a(int growthSeconds, boolean updateForcedAge) {
        // The stub ignores updateForcedAge; the game also adds the growth to a forced age.
        int age = func_70874_b() + growthSeconds * 20;
        if (age > 0) age = 0;
        func_70873_a(age);
    }

    protected void func_175500_n() {
    }

    @Override
    public boolean func_70631_g_() {
        return func_70874_b() < 0;
    }

    public void func_98054_a(boolean child) {
    }

    protected final void func_98055_j(float scale) {
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("Age", func_70874_b());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        func_70873_a(compound.func_74762_e("Age"));
    }
}
