// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityChicken: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
public class EntityChicken extends EntityAnimal {
    public float field_70886_e;  // wingRotation
    public float field_70883_f;  // destPos
    public float field_70884_g;  // oFlapSpeed
    public float field_70888_h;  // oFlap
    public EntityChicken(World world) {
        super(world);
    }
}
