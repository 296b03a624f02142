// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketBlockChange: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.play.server;

public class SPacketBlockChange implements net.minecraft.network.Packet<Object> {
    private net.minecraft.util.math.BlockPos blockPosition;
    public net.minecraft.block.state.IBlockState field_148883_d;

    public SPacketBlockChange() {
    }

    public SPacketBlockChange(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos) {
        this.blockPosition = pos;
        this.field_148883_d = world.func_180495_p(pos);
    }

}
