// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityCow: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
public class EntityCow extends EntityAnimal {
    public EntityCow(World world) {
        super(world);
    }
}
