// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.MapGenStructureData: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.storage.WorldSavedData;

public class MapGenStructureData extends WorldSavedData {
    private NBTTagCompound tagCompound = new NBTTagCompound();

    public MapGenStructureData(String name) {
        super(name);
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        this.tagCompound = nbt.func_74775_l("Features");
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        compound.func_74782_a("Features", this.tagCompound);
        return compound;
    }

    public void func_143043_a(NBTTagCompound tag, int chunkX, int chunkZ) {
        this.tagCompound.func_74782_a("[" + chunkX + "," + chunkZ + "]", tag);
    }

    public NBTTagCompound func_143041_a() {
        return this.tagCompound;
    }
}
