/*
 * Holds a 16-step facing for a head block and a client-side animation counter. The facing is
 * masked to 0–15 on set and load, turned and mirrored in 16 steps, saved as the byte Rot, and sent
 * to clients through the update tag and packet. On the client each tick advances the counter while
 * the block is powered; the counter is never saved.
 */
package xy177.farmersfuturedelight.common.tile;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;

public final class TileEntityPiglinHead extends TileEntity implements ITickable {
    private int rotation;
    private int animationTicks;
    private boolean animating;

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        // The mask wraps the value, so 17 becomes 1 and -1 becomes 15.
        this.rotation = rotation & 15;
        this.func_70296_d();
        // The world must be set before this call; flag 2 pushes the new facing to clients.
        IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
        this.field_145850_b.func_184138_a(this.field_174879_c, state, state, 2);
    }

    public float animationProgress(float partialTicks) {
        // The partial tick is added only while animating, so an unpowered head holds a fixed
        // frame.
        return this.animationTicks + (this.animating ? partialTicks : 0.0F);
    }

    @Override
    public void func_73660_a() {
        if (this.field_145850_b.field_72995_K) {
            // Only the client ticks the animation, so the server's counter stays at 0.
            this.animating = this.field_145850_b.func_175640_z(this.field_174879_c);
            if (this.animating) {
                ++this.animationTicks;
            }
        }
    }

    @Override
    public void func_189667_a(Rotation rotation) {
        this.rotation = rotation.func_185833_a(this.rotation, 16);
    }

    @Override
    public void func_189668_a(Mirror mirror) {
        this.rotation = mirror.func_185802_a(this.rotation, 16);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74774_a("Rot", (byte) this.rotation);
        return tag;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // The mask keeps a corrupt or negative byte within 0–15.
        this.rotation = tag.func_74771_c("Rot") & 15;
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        return this.func_189515_b(new NBTTagCompound());
    }

    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        return new SPacketUpdateTileEntity(this.field_174879_c, 0, this.func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager network, SPacketUpdateTileEntity packet) {
        // The packet's tag goes through the update-tag handler rather than straight to the read
        // method.
        this.handleUpdateTag(packet.func_148857_g());
    }
}
