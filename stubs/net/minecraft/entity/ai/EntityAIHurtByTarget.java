// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIHurtByTarget: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.passive.EntityTameable;
import net.minecraft.util.math.AxisAlignedBB;

public class EntityAIHurtByTarget extends EntityAITarget {
    private final boolean entityCallsForHelp;
    private int revengeTimerOld;
    private final Class<?>[] excludedReinforcementTypes;

    public EntityAIHurtByTarget(EntityCreature creature, boolean entityCallsForHelp, Class<?>... excludedReinforcementTypes) {
        super(creature, true);
        this.entityCallsForHelp = entityCallsForHelp;
        this.excludedReinforcementTypes = excludedReinforcementTypes;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        return field_75299_d.func_142015_aE() != revengeTimerOld && func_75296_a(field_75299_d.func_70643_av(), false);
    }

    /** As the game's: the owner targets its attacker, then calls the mobs of its own class near it, skipping the listed classes. */
    @Override
    public void func_75249_e() {
        field_188509_g = field_75299_d.func_70643_av();
        revengeTimerOld = field_75299_d.func_142015_aE();
        if (entityCallsForHelp) {
            double range = field_75299_d.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
            AxisAlignedBB box = new AxisAlignedBB(field_75299_d.field_70165_t, field_75299_d.field_70163_u, field_75299_d.field_70161_v,
                field_75299_d.field_70165_t + 1.0D, field_75299_d.field_70163_u + 1.0D, field_75299_d.field_70161_v + 1.0D).func_72314_b(range, 10.0D, range);
            for (EntityCreature other : field_75299_d.field_70170_p.func_72872_a(field_75299_d.getClass(), box)) {
                if (other == field_75299_d || other.func_70638_az() != null || other.func_184191_r(field_75299_d.func_70643_av())
                    || field_75299_d instanceof EntityTameable && ((EntityTameable) field_75299_d).func_70902_q() != ((EntityTameable) other).func_70902_q()) continue;
                boolean excluded = false;
                for (Class<?> type : excludedReinforcementTypes) excluded |= other.getClass() == type;
                if (!excluded) other.func_70624_b(field_75299_d.func_70643_av());
            }
        }
        super.func_75249_e();
    }
}
