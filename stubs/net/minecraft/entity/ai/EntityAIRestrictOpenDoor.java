// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIRestrictOpenDoor: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

/**
 * Never starts, unlike the game's.
 */
public class EntityAIRestrictOpenDoor extends EntityAIBase {
    private final EntityCreature entity;

    public EntityAIRestrictOpenDoor(EntityCreature entity) {
        this.entity = entity;
    }
}
