// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIMoveTowardsRestriction: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

public class EntityAIMoveTowardsRestriction extends EntityAIBase {
    private final EntityCreature entity;

    /**
     * Speed ignored, unlike the game.
     */
    public EntityAIMoveTowardsRestriction(EntityCreature entity, double speed) {
        this.entity = entity;
        func_75248_a(1);
    }
}
