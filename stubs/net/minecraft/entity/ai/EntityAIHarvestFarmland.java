// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIHarvestFarmland: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EntityAIHarvestFarmland extends EntityAIMoveToBlock {
    private final EntityVillager villager;

    public EntityAIHarvestFarmland(EntityVillager villager, double speed) {
        super(villager, speed, 16);
        this.villager = villager;
    }

    /**
     * Game's matches farmland; this matches none.
     */
    @Override
    protected boolean func_179488_a(World world, BlockPos pos) {
        return false;
    }
}
