// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathNavigateSwimmer: only what the mod calls, doing the least that lets it run.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class PathNavigateSwimmer extends PathNavigate {
    public PathNavigateSwimmer(EntityLiving entity, World world) {
        super(entity, world);
    }
}
