// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.AbstractIllager: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

public class AbstractIllager extends EntityMob {
    public static enum IllagerArmPose {
    }
}
