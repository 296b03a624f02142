// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityMinecartContainer: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
public class EntityMinecartContainer extends EntityMinecart {
    public EntityMinecartContainer(World world) {
        super(world);
    }
}
