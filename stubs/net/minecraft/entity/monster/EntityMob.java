// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityMob: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.util.SoundCategory;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;
import net.minecraft.entity.EntityCreature;

public class EntityMob extends EntityCreature {
    public EntityMob(World world) {
        super(world);
    }

    /**
     * Always true; Minecraft checks the light level.
     */
    protected boolean func_70814_o() {
        return true;
    }

    @Override
    public SoundCategory func_184176_by() {
        return SoundCategory.HOSTILE;
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
    }
}
