// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAISwimming: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

public class EntityAISwimming extends EntityAIBase {
    private final EntityLiving entity;

    /**
     * Skips the game's setCanSwim call.
     */
    public EntityAISwimming(EntityLiving entity) {
        this.entity = entity;
        func_75248_a(4);
    }
}
