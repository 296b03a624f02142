// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.living.BabyEntitySpawnEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
public class BabyEntitySpawnEvent extends Event {
    private final EntityLiving parentA;
    private final EntityLiving parentB;
    private final EntityPlayer causedByPlayer;
    private EntityAgeable child;

    public BabyEntitySpawnEvent(EntityLiving parentA, EntityLiving parentB, EntityAgeable proposedChild) {
        this.parentA = parentA;
        this.parentB = parentB;
        // This is always null here, while Forge takes the player from an animal parent's love
        // cause.
        this.causedByPlayer = null;
        this.child = proposedChild;
    }

    public EntityLiving getParentA() {
        return parentA;
    }

    public EntityLiving getParentB() {
        return parentB;
    }

    public EntityPlayer getCausedByPlayer() {
        return causedByPlayer;
    }

    public EntityAgeable getChild() {
        return child;
    }

    public void setChild(EntityAgeable proposedChild) {
        child = proposedChild;
    }
}
