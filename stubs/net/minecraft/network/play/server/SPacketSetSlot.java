// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketSetSlot: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.play.server;

public class SPacketSetSlot implements net.minecraft.network.Packet<Object> {
    private int windowId;
    private int slot;
    private net.minecraft.item.ItemStack item = net.minecraft.item.ItemStack.field_190927_a;

    public SPacketSetSlot() {
    }

    public SPacketSetSlot(int windowId, int slot, net.minecraft.item.ItemStack item) {
        this.windowId = windowId;
        this.slot = slot;
        this.item = item.func_77946_l();
    }

}
