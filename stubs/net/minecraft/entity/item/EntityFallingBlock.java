// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityFallingBlock: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
import net.minecraft.entity.Entity;

public class EntityFallingBlock extends Entity {
    public EntityFallingBlock(World world) {
        super(world);
    }

    public int field_145812_b;
    public boolean field_145813_c = true;
}
