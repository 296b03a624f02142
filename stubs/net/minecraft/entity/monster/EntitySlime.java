// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntitySlime: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
import net.minecraft.entity.EntityLiving;

public class EntitySlime extends EntityLiving {
    public EntitySlime(World world) {
        super(world);
    }

    private int slimeSize = 1;

    public int func_70809_q() {
        return slimeSize;
    }

    /**
     * Stores the size only; Minecraft also resizes the hitbox and sets health.
     */
    protected void func_70799_a(int size, boolean resetHealth) {
        slimeSize = size;
    }
}
