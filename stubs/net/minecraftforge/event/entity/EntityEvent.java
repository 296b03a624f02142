// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.EntityEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
