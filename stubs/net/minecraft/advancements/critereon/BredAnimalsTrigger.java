// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.critereon.BredAnimalsTrigger: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements.critereon;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.passive.EntityAnimal;

public class BredAnimalsTrigger {
    /**
     * Empty here, while Minecraft's trigger grants the criteria of matching listeners.
     */
    public void func_192168_a(EntityPlayerMP player, EntityAnimal parent1, EntityAnimal parent2, EntityAgeable child) {
    }
}
