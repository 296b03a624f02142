// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityRabbit: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
public class EntityRabbit extends EntityAnimal {
    public EntityRabbit(World world) {
        super(world);
    }

    public float func_175521_o(float p0) { return 0; }  // setJumpCompletion
    public int func_175531_cl() { return 0; }  // getRabbitType
}
