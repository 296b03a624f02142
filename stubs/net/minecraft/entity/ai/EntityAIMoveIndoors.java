// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIMoveIndoors: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

/**
 * Never starts, unlike the game's.
 */
public class EntityAIMoveIndoors extends EntityAIBase {
    private final EntityCreature entity;

    public EntityAIMoveIndoors(EntityCreature entity) {
        this.entity = entity;
        func_75248_a(1);
    }
}
