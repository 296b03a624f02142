// Stand-in for Minecraft 1.12.2's net.minecraft.entity.effect.EntityLightningBolt: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.effect;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityLightningBolt extends Entity {
    /**
     * effectOnly is ignored, unlike Minecraft.
     */
    public EntityLightningBolt(World world, double x, double y, double z, boolean effectOnly) {
        super(world);
        func_70012_b(x, y, z, 0.0F, 0.0F);
    }
}
