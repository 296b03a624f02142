// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIPanic: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

/**
 * Never starts, unlike the game's.
 */
public class EntityAIPanic extends EntityAIBase {
    protected final EntityCreature field_75267_a;
    protected double field_75265_b;

    public EntityAIPanic(EntityCreature creature, double speed) {
        this.field_75267_a = creature;
        this.field_75265_b = speed;
        func_75248_a(1);
    }
}
