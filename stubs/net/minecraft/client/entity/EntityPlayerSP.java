// Stand-in for Minecraft 1.12.2's net.minecraft.client.entity.EntityPlayerSP: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.entity;

public class EntityPlayerSP extends AbstractClientPlayer {
    public EntityPlayerSP(net.minecraft.world.World world, com.mojang.authlib.GameProfile profile) {
        super(world, profile);
    }
    public net.minecraft.client.network.NetHandlerPlayClient field_71174_a;  // connection
    /**
     * Sends nothing, unlike vanilla.
     */
    public void func_71165_d(String p0) { }  // sendChatMessage
    public void func_71004_bE() { }  // respawnPlayer
}
