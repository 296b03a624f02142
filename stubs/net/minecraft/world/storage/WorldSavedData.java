// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.WorldSavedData: data a world keeps by name, read from and
// written to NBT, marked dirty when it changes.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData {
    public final String field_76190_i;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.field_76190_i = name;
    }

    /**
     * Empty here, but abstract in vanilla.
     */
    public void func_76184_a(NBTTagCompound nbt) {
    }

    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        return compound;
    }

    public void func_76185_a() {
        func_76186_a(true);
    }

    public void func_76186_a(boolean isDirty) {
        this.dirty = isDirty;
    }

    public boolean func_76188_b() {
        return dirty;
    }
}
