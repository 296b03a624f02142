// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityEnderman: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.block.Block;
import net.minecraft.world.World;
public class EntityEnderman extends EntityMob {
    public EntityEnderman(World world) {
        super(world);
    }

    public static void setCarriable(Block block, boolean canCarry) {
    }
}
