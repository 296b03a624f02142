// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.EntityStruckByLightningEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

@Cancelable
public class EntityStruckByLightningEvent extends EntityEvent {
    private final EntityLightningBolt lightning;

    public EntityStruckByLightningEvent(Entity entity, EntityLightningBolt lightning) {
        super(entity);
        this.lightning = lightning;
    }

    public EntityLightningBolt getLightning() {
        return lightning;
    }
}
