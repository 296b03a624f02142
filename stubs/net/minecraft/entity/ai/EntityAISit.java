// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAISit: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityTameable;

public class EntityAISit extends EntityAIBase {
    private final EntityTameable tameable;
    private boolean isSitting;

    public EntityAISit(EntityTameable tameable) {
        this.tameable = tameable;
        func_75248_a(5);
    }

    /** As the game's: a tamed mob on the ground out of water sits when told to, or always while its owner is away. */
    @Override
    public boolean func_75250_a() {
        if (!tameable.func_70909_n() || tameable.func_70090_H() || !tameable.field_70122_E) return false;
        EntityLivingBase owner = tameable.func_70902_q();
        if (owner == null) return true;
        return tameable.func_70068_e(owner) < 144.0D && owner.func_70643_av() != null ? false : isSitting;
    }

    @Override
    public void func_75249_e() {
        tameable.func_70661_as().func_75499_g();
        tameable.func_70904_g(true);
    }

    @Override
    public void func_75251_c() {
        tameable.func_70904_g(false);
    }

    public void func_75270_a(boolean sitting) {
        isSitting = sitting;
    }
}
