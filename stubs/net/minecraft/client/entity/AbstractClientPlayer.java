// Stand-in for Minecraft 1.12.2's net.minecraft.client.entity.AbstractClientPlayer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;

public class AbstractClientPlayer extends EntityPlayer {
    public AbstractClientPlayer(net.minecraft.world.World world, com.mojang.authlib.GameProfile profile) {
        super(world, profile);
    }
}
