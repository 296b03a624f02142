// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.AbstractIllager: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
public class AbstractIllager extends EntityMob {
    public AbstractIllager(World world) {
        super(world);
    }

    public static enum IllagerArmPose {
        CROSSED,
        ATTACKING,
        SPELLCASTING,
        BOW_AND_ARROW
    }

    /**
     * Null; Minecraft gives CROSSED.
     */
    public net.minecraft.entity.monster.AbstractIllager.IllagerArmPose func_193077_p() { return null; }  // getArmPose

    private boolean aggressive;

    /**
     * Mask ignored; flags share one value.
     */
    protected void func_193079_a(int mask, boolean value) {
        aggressive = value;
    }

    protected boolean func_193078_a(int mask) {
        return aggressive;
    }

    @Override
    public net.minecraft.entity.EnumCreatureAttribute func_70668_bt() {
        return net.minecraft.entity.EnumCreatureAttribute.ILLAGER;
    }
}
