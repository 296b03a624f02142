// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityArmorStand: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
import net.minecraft.entity.EntityLivingBase;

public class EntityArmorStand extends EntityLivingBase {
    public EntityArmorStand(World world) {
        super(world);
    }
}
