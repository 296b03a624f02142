// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketCustomPayload: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.play.server;

import net.minecraft.network.PacketBuffer;

public class SPacketCustomPayload implements net.minecraft.network.Packet<net.minecraft.client.network.NetHandlerPlayClient> {
    private final String field_149172_a;
    private final PacketBuffer field_149171_b;

    /**
     * Unlike Minecraft, payloads over 1048576 bytes are not rejected.
     */
    public SPacketCustomPayload(String channel, PacketBuffer data) {
        this.field_149172_a = channel;
        this.field_149171_b = data;
    }

    public String func_149169_c() {  // getChannelName
        return field_149172_a;
    }

    public PacketBuffer func_180735_b() {  // getBufferData
        return field_149171_b;
    }
}
