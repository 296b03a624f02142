// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIMate: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.passive.EntityAnimal;

/**
 * Never starts; the game's breeds pairs.
 */
public class EntityAIMate extends EntityAIBase {
    private final EntityAnimal animal;
    private final Class<? extends EntityAnimal> mateClass;
    double field_75390_d;

    public EntityAIMate(EntityAnimal animal, double speed) {
        this(animal, speed, animal.getClass());
    }

    public EntityAIMate(EntityAnimal animal, double speed, Class<? extends EntityAnimal> mateClass) {
        this.animal = animal;
        this.field_75390_d = speed;
        this.mateClass = mateClass;
        func_75248_a(3);
    }
}
