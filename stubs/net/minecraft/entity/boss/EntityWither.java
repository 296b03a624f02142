// Stand-in for Minecraft 1.12.2's net.minecraft.entity.boss.EntityWither: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.boss;

import net.minecraft.world.World;
import net.minecraft.entity.monster.EntityMob;

public class EntityWither extends EntityMob {
    public EntityWither(World world) {
        super(world);
    }
}
