// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.util.ITeleporter: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common.util;

public interface ITeleporter {
    void placeEntity(net.minecraft.world.World world, net.minecraft.entity.Entity entity, float yaw);
}
