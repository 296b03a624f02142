// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAILookIdle: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

/**
 * Never starts, unlike the game's.
 */
public class EntityAILookIdle extends EntityAIBase {
    private final EntityLiving idleEntity;

    public EntityAILookIdle(EntityLiving entity) {
        this.idleEntity = entity;
        func_75248_a(3);
    }
}
