// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityAmbientCreature: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
import net.minecraft.entity.EntityLiving;

public class EntityAmbientCreature extends EntityLiving {
    public EntityAmbientCreature(World world) {
        super(world);
    }
}
