// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIOpenDoor: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

/**
 * Never opens doors, unlike the game's.
 */
public class EntityAIOpenDoor extends EntityAIDoorInteract {
    private final boolean closeDoor;

    public EntityAIOpenDoor(EntityLiving entity, boolean shouldClose) {
        super(entity);
        this.closeDoor = shouldClose;
    }
}
