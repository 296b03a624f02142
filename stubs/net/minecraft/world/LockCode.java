// Stand-in for Minecraft 1.12.2's net.minecraft.world.LockCode: the name a container is locked with, saved as "Lock".
package net.minecraft.world;

import net.minecraft.nbt.NBTTagCompound;

public class LockCode {
    public static final LockCode field_180162_a = new LockCode("");

    private final String lock;

    public LockCode(String code) {
        this.lock = code;
    }

    public boolean func_180160_a() {
        return lock == null || lock.isEmpty();
    }

    public String func_180159_b() {
        return lock;
    }

    public void func_180157_a(NBTTagCompound compound) {
        compound.func_74778_a("Lock", lock);
    }

    public static LockCode func_180158_b(NBTTagCompound compound) {
        return compound.func_150297_b("Lock", 8) ? new LockCode(compound.func_74779_i("Lock")) : field_180162_a;
    }
}
