// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketUpdateTileEntity: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.play.server;

/**
 * Only holds its three values; unlike the game's packet, it never reads or writes a buffer.
 */
public class SPacketUpdateTileEntity implements net.minecraft.network.Packet<Object> {
    private net.minecraft.util.math.BlockPos blockPos;
    private int tileEntityType;
    private net.minecraft.nbt.NBTTagCompound nbt;

    public SPacketUpdateTileEntity() {
    }

    public SPacketUpdateTileEntity(net.minecraft.util.math.BlockPos pos, int type, net.minecraft.nbt.NBTTagCompound compound) {
        this.blockPos = pos;
        this.tileEntityType = type;
        this.nbt = compound;
    }

    public net.minecraft.util.math.BlockPos func_179823_a() {
        return blockPos;
    }

    public int func_148853_f() {
        return tileEntityType;
    }

    public net.minecraft.nbt.NBTTagCompound func_148857_g() {
        return nbt;
    }

}
