// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIFollowParent: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.passive.EntityAnimal;

/**
 * Never starts, unlike the game's.
 */
public class EntityAIFollowParent extends EntityAIBase {
    private final EntityAnimal childAnimal;
    private final double moveSpeed;

    public EntityAIFollowParent(EntityAnimal animal, double speed) {
        this.childAnimal = animal;
        this.moveSpeed = speed;
    }
}
