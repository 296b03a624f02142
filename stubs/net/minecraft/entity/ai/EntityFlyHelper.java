// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityFlyHelper: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

/**
 * Adds no flying movement, unlike Minecraft.
 */
public class EntityFlyHelper extends EntityMoveHelper {
    public EntityFlyHelper(EntityLiving entity) {
        super(entity);
    }
}
