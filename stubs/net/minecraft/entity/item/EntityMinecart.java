// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityMinecart: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
import net.minecraft.entity.Entity;

public class EntityMinecart extends Entity {
    public EntityMinecart(World world) {
        super(world);
    }
}
