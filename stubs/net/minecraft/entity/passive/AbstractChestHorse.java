// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.AbstractChestHorse: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
public class AbstractChestHorse extends AbstractHorse {
    public AbstractChestHorse(World world) {
        super(world);
    }

    public boolean func_190695_dh() { return chested; }  // hasChest

    private boolean chested;

    public void func_110207_m(boolean chested) {
        this.chested = chested;
    }

    @Override
    public double func_70042_X() {
        return super.func_70042_X() - 0.25D;
    }

    /**
     * Unlike the game's chest horse, this writes only the chest flag and not the items in the
     * chest.
     */
    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("ChestedHorse", chested);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        chested = compound.func_74767_n("ChestedHorse");
    }
}
