// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityEnderPearl: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
import net.minecraft.entity.projectile.EntityThrowable;

public class EntityEnderPearl extends EntityThrowable {
    public EntityEnderPearl(World world) {
        super(world);
    }
}
