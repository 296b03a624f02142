// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIWander: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

/**
 * Never starts; the game's wanders randomly.
 */
public class EntityAIWander extends EntityAIBase {
    protected final EntityCreature field_75457_a;
    protected final double field_75454_e;
    protected int field_179481_f;

    public EntityAIWander(EntityCreature creature, double speed) {
        this(creature, speed, 120);
    }

    public EntityAIWander(EntityCreature creature, double speed, int chance) {
        this.field_75457_a = creature;
        this.field_75454_e = speed;
        this.field_179481_f = chance;
        func_75248_a(1);
    }
}
