// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityFireworkRocket: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
import net.minecraft.entity.Entity;

public class EntityFireworkRocket extends Entity {
    public EntityFireworkRocket(World world) {
        super(world);
    }

    // isAttachedToEntity: the stand-in's rockets boost no one.
    public boolean func_191511_j() {
        return false;
    }
}
