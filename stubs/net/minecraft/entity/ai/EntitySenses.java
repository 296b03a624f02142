// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntitySenses: what a mob can see.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

public class EntitySenses {
    private final EntityLiving entity;

    public EntitySenses(EntityLiving entity) {
        this.entity = entity;
    }

    /**
     * Not cached per tick, unlike Minecraft.
     */
    public boolean func_75522_a(Entity target) {
        return entity.func_70685_l(target);
    }
}
