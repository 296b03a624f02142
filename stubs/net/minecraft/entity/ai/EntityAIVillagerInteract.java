// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIVillagerInteract: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;

public class EntityAIVillagerInteract extends EntityAIWatchClosest2 {
    public EntityAIVillagerInteract(EntityVillager villager) {
        super(villager, EntityVillager.class, 3.0F, 0.02F);
    }
}
