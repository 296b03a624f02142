// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityDonkey: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
public class EntityDonkey extends AbstractChestHorse {
    public EntityDonkey(World world) {
        super(world);
    }
}
