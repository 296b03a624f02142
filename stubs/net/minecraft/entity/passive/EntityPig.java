// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityPig: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
public class EntityPig extends EntityAnimal {
    public EntityPig(World world) {
        super(world);
    }

    private boolean saddled;

    public boolean func_70901_n() {
        return saddled;
    }

    public void func_70900_e(boolean saddled) {
        this.saddled = saddled;
    }
}
