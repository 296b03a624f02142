// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketChangeGameState: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.play.server;

public class SPacketChangeGameState implements net.minecraft.network.Packet<Object> {
    private final int state;
    private final float value;

    public SPacketChangeGameState(int state, float value) {
        this.state = state;
        this.value = value;
    }
}
