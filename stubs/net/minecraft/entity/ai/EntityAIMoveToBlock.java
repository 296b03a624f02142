// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIMoveToBlock: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Never searches or moves, unlike the game's.
 */
public abstract class EntityAIMoveToBlock extends EntityAIBase {
    private final EntityCreature creature;
    private final double movementSpeed;
    private final int searchLength;
    protected BlockPos field_179494_b = BlockPos.field_177992_a;

    public EntityAIMoveToBlock(EntityCreature creature, double speed, int length) {
        this.creature = creature;
        this.movementSpeed = speed;
        this.searchLength = length;
        func_75248_a(5);
    }

    protected abstract boolean func_179488_a(World world, BlockPos pos);
}
