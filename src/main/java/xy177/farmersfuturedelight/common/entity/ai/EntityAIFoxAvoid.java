/*
 * Makes an EntityFox flee the nearest living entity of a given class that passes the sensing check
 * and the supplied filter, within distance on x and z and 6 blocks vertically. The start check
 * chooses the target and a path away; the start step hands that path to the navigator at farSpeed,
 * and update switches between the two speeds by how close the target is. Fleeing continues while
 * the target stays alive, passes the filter and remains inside a wider radius, and the fox is not
 * defending.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.pathfinding.Path;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;

import xy177.farmersfuturedelight.common.entity.EntityFox;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class EntityAIFoxAvoid extends EntityAIBase {
    private final EntityFox fox;
    private final Class<? extends EntityLivingBase> targetClass;
    private final double distance;
    private final double farSpeed;
    private final double nearSpeed;
    private final Predicate<EntityLivingBase> targetFilter;

    private EntityLivingBase target;
    private Path path;

    public EntityAIFoxAvoid(EntityFox fox, Class<? extends EntityLivingBase> targetClass, double distance,
                            double farSpeed, double nearSpeed, Predicate<EntityLivingBase> targetFilter) {
        this.fox = fox;
        this.targetClass = targetClass;
        this.distance = distance;
        this.farSpeed = farSpeed;
        this.nearSpeed = nearSpeed;
        this.targetFilter = targetFilter;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (fox.isDefending() || fox.isSleeping()) {
            return false;
        }
        target = null;
        // The bound starts at distance squared and shrinks to each accepted candidate's squared
        // distance; with distance 8 the first bound is 64.
        double nearest = distance * distance;
        AxisAlignedBB bounds = fox.func_174813_aQ().func_72314_b(distance, 6.0D, distance);
        List<? extends EntityLivingBase> candidates = fox.field_70170_p.func_72872_a(targetClass, bounds);
        for (EntityLivingBase candidate : candidates) {
            double candidateDistance = fox.func_70068_e(candidate);
            if (candidate.func_70089_S()
                    && candidateDistance <= nearest
                    && fox.func_70635_at().func_75522_a(candidate)
                    && targetFilter.test(candidate)) {
                target = candidate;
                nearest = candidateDistance;
            }
        }
        if (target == null) {
            return false;
        }
        // The spot is picked relative to the target's position with ranges 16 and 7.
        Vec3d away = RandomPositionGenerator.func_75461_b(
                fox,
                16,
                7,
                new Vec3d(target.field_70165_t, target.field_70163_u, target.field_70161_v)
        );
        // A spot closer to the target than the fox already is would lead toward it, so the task
        // does not start.
        if (away == null || target.func_70092_e(away.field_72450_a, away.field_72448_b, away.field_72449_c)
                < target.func_70068_e(fox)) {
            return false;
        }
        path = fox.func_70661_as().func_75488_a(away.field_72450_a, away.field_72448_b, away.field_72449_c);
        return path != null;
    }

    @Override
    public boolean func_75253_b() {
        return target != null
                && !fox.isDefending()
                && target.func_70089_S()
                && !fox.func_70661_as().func_75500_f()
                && fox.func_70068_e(target) < distance * distance * 2.0D
                && targetFilter.test(target);
    }

    @Override
    public void func_75249_e() {
        fox.setSleeping(false);
        fox.setSitting(false);
        fox.func_70661_as().func_75484_a(path, farSpeed);
        // The screech plays only when fleeing players, not other target classes.
        if (targetClass == EntityPlayer.class) {
            fox.playFoxSound(FFDSounds.FOX_SCREECH);
        }
    }

    @Override
    public void func_75246_d() {
        // 49.0 is 7 squared: within 7 blocks the fox uses nearSpeed, farther out farSpeed.
        fox.func_70661_as().func_75489_a(fox.func_70068_e(target) < 49.0D ? nearSpeed : farSpeed);
    }

    @Override
    public void func_75251_c() {
        // Cleared so a stale target or path never reaches the next start.
        target = null;
        path = null;
    }
}
