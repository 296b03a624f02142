// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityItemFrame: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityItemFrame extends Entity {
    public EntityItemFrame(World world) {
        super(world);
    }
}
