// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAITempt: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import java.util.Set;

import com.google.common.collect.Sets;

import net.minecraft.entity.EntityCreature;
import net.minecraft.item.Item;

public class EntityAITempt extends EntityAIBase {
    private final EntityCreature temptedEntity;
    private final double speed;
    private final Set<Item> temptItem;
    private final boolean scaredByPlayerMovement;
    private boolean isRunning;

    public EntityAITempt(EntityCreature creature, double speed, Item temptItem, boolean scaredByPlayerMovement) {
        this(creature, speed, scaredByPlayerMovement, Sets.newHashSet(temptItem));
    }

    public EntityAITempt(EntityCreature creature, double speed, boolean scaredByPlayerMovement, Set<Item> temptItem) {
        this.temptedEntity = creature;
        this.speed = speed;
        this.temptItem = temptItem;
        this.scaredByPlayerMovement = scaredByPlayerMovement;
        func_75248_a(3);
    }

    public boolean func_75277_f() {
        return isRunning;
    }

    @Override
    public void func_75249_e() {
        isRunning = true;
    }

    /**
     * Only the running flag is cleared here; the game's reset also drops the player, clears the
     * path and waits 100 ticks before tempting again.
     */
    @Override
    public void func_75251_c() {
        isRunning = false;
    }
}
