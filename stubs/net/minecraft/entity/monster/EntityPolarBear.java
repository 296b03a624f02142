// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityPolarBear: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
import net.minecraft.entity.passive.EntityAnimal;

public class EntityPolarBear extends EntityAnimal {
    public EntityPolarBear(World world) {
        super(world);
    }

    /**
     * Always 0 here; Minecraft's bear rises as it stands.
     */
    public float func_189795_r(float p0) { return 0; }  // getStandingAnimationScale
}
