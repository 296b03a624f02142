// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIWatchClosest2: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

public class EntityAIWatchClosest2 extends EntityAIWatchClosest {
    public EntityAIWatchClosest2(EntityLiving entity, Class<? extends Entity> watchTargetClass, float maxDistance, float chance) {
        super(entity, watchTargetClass, maxDistance, chance);
        func_75248_a(3);
    }
}
