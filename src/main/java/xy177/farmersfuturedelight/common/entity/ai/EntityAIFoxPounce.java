/*
 * Has an EntityFox crouch at its func_70638_az target and then leap at it. Update counts ticks;
 * once 20 ticks pass or the target comes within 3 blocks (9.0 squared), it sets a horizontal push
 * toward the target and an upward push. After launch it calls func_70652_k on the target on each
 * tick the fox is within 2 blocks. The task ends on landing after the leap, after 40 ticks, or
 * when the target dies or changes.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

import xy177.farmersfuturedelight.common.entity.EntityFox;

public class EntityAIFoxPounce extends EntityAIBase {
    private final EntityFox fox;
    @Nullable private EntityLivingBase target;
    private int ticks;
    private boolean launched;

    public EntityAIFoxPounce(EntityFox fox) {
        this.fox = fox;
        func_75248_a(5);
    }

    @Override
    public boolean func_75250_a() {
        target = fox.func_70638_az();
        // Between 2 and 12 blocks away (4.0 and 144.0 squared), then only on a 1-in-10 roll per
        // check.
        return target != null
                && target.func_70089_S()
                && fox.field_70122_E
                && !fox.func_70090_H()
                && fox.func_70068_e(target) > 4.0
                && fox.func_70068_e(target) < 144.0
                && fox.func_70681_au().nextInt(10) == 0;
    }

    @Override
    public boolean func_75253_b() {
        return target != null
                && target.func_70089_S()
                && fox.func_70638_az() == target
                && ticks < 40
                && (!launched || !fox.field_70122_E);
    }

    @Override
    public void func_75249_e() {
        ticks = 0;
        launched = false;
        fox.setSleeping(false);
        fox.setSitting(false);
        fox.setCrouching(true);
        fox.setInterested(true);
        fox.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        if (target == null) {
            return;
        }
        ticks++;
        fox.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
        if (launched && fox.func_70068_e(target) <= 4.0D) {
            fox.func_70652_k(target);
        }
        if (!launched && (ticks >= 20 || fox.func_70068_e(target) < 9.0D)) {
            double x = target.field_70165_t - fox.field_70165_t;
            double z = target.field_70161_v - fox.field_70161_v;
            double length = Math.sqrt(x * x + z * z);
            // Skipped when the fox is almost straight above or below the target, which avoids
            // dividing by a near-zero length; it tries again next tick.
            if (length > 1.0E-5D) {
                // Horizontal speed is 0.8 along the unit direction: a target 3 east and 4 south
                // gives length 5 and pushes of 0.48 and 0.64.
                fox.field_70159_w = x / length * 0.8D;
                fox.field_70179_y = z / length * 0.8D;
                fox.field_70181_x = 0.9D;
                fox.field_70133_I = true;
                fox.setPouncing(true);
                launched = true;
            }
        } else if (launched && fox.field_70122_E) {
            // Landing after launch ends the task from inside update.
            func_75251_c();
        }
    }

    @Override
    public void func_75251_c() {
        fox.setPouncing(false);
        fox.setCrouching(false);
        fox.setInterested(false);
        target = null;
        ticks = 0;
        launched = false;
    }
}
