// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIAvoidEntity: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;

public class EntityAIAvoidEntity<T extends Entity> extends EntityAIBase {
    protected EntityCreature field_75380_a;
    protected T field_75376_d;
    private final double farSpeed;
    private final double nearSpeed;
    private final float avoidDistance;
    private final Class<T> classToAvoid;
    private final Predicate<? super T> avoidTargetSelector;

    public EntityAIAvoidEntity(EntityCreature creature, Class<T> classToAvoid, float avoidDistance, double farSpeed, double nearSpeed) {
        this(creature, classToAvoid, Predicates.alwaysTrue(), avoidDistance, farSpeed, nearSpeed);
    }

    public EntityAIAvoidEntity(EntityCreature creature, Class<T> classToAvoid, Predicate<? super T> avoidTargetSelector, float avoidDistance, double farSpeed, double nearSpeed) {
        this.field_75380_a = creature;
        this.classToAvoid = classToAvoid;
        this.avoidTargetSelector = avoidTargetSelector;
        this.avoidDistance = avoidDistance;
        this.farSpeed = farSpeed;
        this.nearSpeed = nearSpeed;
        func_75248_a(1);
    }

    /**
     * The first entity in range is taken, but unlike the game no escape path is planned and the
     * task ends at once, so the mob never flees.
     */
    @Override
    public boolean func_75250_a() {
        java.util.List<T> list = field_75380_a.field_70170_p.func_175647_a(classToAvoid,
            field_75380_a.func_174813_aQ().func_72314_b(avoidDistance, 3.0D, avoidDistance), avoidTargetSelector);
        if (list.isEmpty()) return false;
        field_75376_d = list.get(0);
        return true;
    }

    @Override
    public boolean func_75253_b() {
        return false;
    }
}
