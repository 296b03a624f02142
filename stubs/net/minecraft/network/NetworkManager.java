// Stand-in for Minecraft 1.12.2's net.minecraft.network.NetworkManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.network;

public class NetworkManager {

    /**
     * Always true here; Minecraft checks the channel.
     */
    public boolean func_150724_d() {
        return true;
    }
}
