// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityMinecartHopper: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
public class EntityMinecartHopper extends EntityMinecartContainer {
    public EntityMinecartHopper(World world) {
        super(world);
    }

    /**
     * Null here; Minecraft returns the cart's world.
     */
    public net.minecraft.world.World func_145831_w() { return null; }  // getWorld
}
