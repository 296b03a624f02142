// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.world.ExplosionEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.world;

import net.minecraftforge.fml.common.eventhandler.Event;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;

public class ExplosionEvent extends Event {
    private final World world;
    private final Explosion explosion;

    public ExplosionEvent(World world, Explosion explosion) {
        this.world = world;
        this.explosion = explosion;
    }

    public World getWorld() {
        return world;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;

        public Detonate(World world, Explosion explosion, List<Entity> entityList) {
            super(world, explosion);
            this.entityList = entityList;
        }

        public List<BlockPos> getAffectedBlocks() {
            return getExplosion().func_180343_e();
        }

        public List<Entity> getAffectedEntities() {
            return entityList;
        }
    }
}
