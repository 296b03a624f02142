// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityBoat: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
import net.minecraft.entity.Entity;

public class EntityBoat extends Entity {
    public EntityBoat(World world) {
        super(world);
    }

    public static enum Type {
    }

    public float func_184448_a(int p0, float p1) { return 0; }  // getRowingTime
}
