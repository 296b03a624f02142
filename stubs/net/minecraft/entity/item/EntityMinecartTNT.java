// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityMinecartTNT: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
public class EntityMinecartTNT extends EntityMinecart {
    public EntityMinecartTNT(World world) {
        super(world);
    }
}
