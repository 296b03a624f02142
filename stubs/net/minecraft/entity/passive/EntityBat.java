// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityBat: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
public class EntityBat extends EntityAmbientCreature {
    public EntityBat(World world) {
        super(world);
    }

    /**
     * Never hanging here, unlike Minecraft.
     */
    public boolean func_82235_h() { return false; }  // getIsBatHanging
}
