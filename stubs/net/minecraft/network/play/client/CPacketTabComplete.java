// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.client.CPacketTabComplete: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.play.client;

public class CPacketTabComplete implements net.minecraft.network.Packet<Object> {
    private final String field_149420_a;  // message
    private final net.minecraft.util.math.BlockPos field_179710_b;  // targetBlock
    private final boolean field_186990_b;  // hasTargetBlock

    public CPacketTabComplete(String message, net.minecraft.util.math.BlockPos targetBlock, boolean hasTargetBlock) {
        this.field_149420_a = message;
        this.field_179710_b = targetBlock;
        this.field_186990_b = hasTargetBlock;
    }

    public String func_149419_c() {  // getMessage
        return field_149420_a;
    }
}
