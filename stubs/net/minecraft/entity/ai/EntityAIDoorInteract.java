// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIDoorInteract: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

public abstract class EntityAIDoorInteract extends EntityAIBase {
    protected EntityLiving field_75356_a;

    /**
     * No navigator check, unlike the game.
     */
    public EntityAIDoorInteract(EntityLiving entity) {
        this.field_75356_a = entity;
    }
}
