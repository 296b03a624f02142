// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAITarget: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;

public abstract class EntityAITarget extends EntityAIBase {
    protected final EntityCreature field_75299_d;
    protected boolean field_75297_f;
    protected EntityLivingBase field_188509_g;

    public EntityAITarget(EntityCreature creature, boolean checkSight) {
        this(creature, checkSight, false);
    }

    public EntityAITarget(EntityCreature creature, boolean checkSight, boolean onlyNearby) {
        this.field_75299_d = creature;
        this.field_75297_f = checkSight;
    }

    /**
     * Passes any live entity but the mob itself, and the onlyNearby flag is never kept; the game's
     * check also weighs teams, creative players, home range, sight and includeInvincibles.
     */
    protected boolean func_75296_a(EntityLivingBase target, boolean includeInvincibles) {
        return target != null && target != field_75299_d && target.func_70089_S();
    }

    @Override
    public void func_75249_e() {
        field_75299_d.func_70624_b(field_188509_g);
    }

    @Override
    public void func_75251_c() {
        field_75299_d.func_70624_b(null);
        field_188509_g = null;
    }
}
