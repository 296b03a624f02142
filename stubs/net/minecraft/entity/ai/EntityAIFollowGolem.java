// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIFollowGolem: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.passive.EntityVillager;

/**
 * Never starts, unlike the game's.
 */
public class EntityAIFollowGolem extends EntityAIBase {
    private final EntityVillager entity;

    public EntityAIFollowGolem(EntityVillager entity) {
        this.entity = entity;
        func_75248_a(3);
    }
}
