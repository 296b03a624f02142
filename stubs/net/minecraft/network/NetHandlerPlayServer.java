// Stand-in for Minecraft 1.12.2's net.minecraft.network.NetHandlerPlayServer: a player's server-side connection; packets sent are kept, not spoken.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayServer {
    public final EntityPlayerMP field_147369_b;
    public final List<Packet<?>> sentPackets = new ArrayList<>();

    public NetHandlerPlayServer(EntityPlayerMP player) {
        this.field_147369_b = player;
    }

    /**
     * Packets are only kept in sentPackets, never sent.
     */
    public void func_147359_a(Packet<?> packet) {
        sentPackets.add(packet);
    }

    private final NetworkManager networkManager = new NetworkManager();

    public NetworkManager func_147362_b() {
        return networkManager;
    }
}
