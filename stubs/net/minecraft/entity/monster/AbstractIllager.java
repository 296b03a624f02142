// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.AbstractIllager: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
public class AbstractIllager extends EntityMob {
    public AbstractIllager(World world) {
        super(world);
    }

    public static enum IllagerArmPose {
    }

    public net.minecraft.entity.monster.AbstractIllager.IllagerArmPose func_193077_p() { return null; }  // getArmPose
}
