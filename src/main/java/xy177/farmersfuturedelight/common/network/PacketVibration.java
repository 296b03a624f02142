/*
 * Sends a vibration's origin point, target block and travel time in ticks for one dimension to the
 * proxy. The origin travels as three doubles, the target as a packed long and the ticks as one
 * byte. The Handler forwards only tick counts in a fixed range.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;

public final class PacketVibration implements IMessage {
    private int dimension;
    private Vec3d origin;
    private BlockPos target;
    private int ticks;

    public PacketVibration() {
    }

    public PacketVibration(int dimension, Vec3d origin, BlockPos target, int ticks) {
        this.dimension = dimension;
        this.origin = origin;
        this.target = target;
        // The int is stored as given, but toBytes writes only its low byte, so values above 255
        // change on the way.
        this.ticks = ticks;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        dimension = buffer.readInt();
        origin = new Vec3d(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        target = BlockPos.func_177969_a(buffer.readLong());
        // Read as unsigned to match writeByte, giving 0–255 before the Handler's range check.
        ticks = buffer.readUnsignedByte();
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(dimension)
                .writeDouble(origin.field_72450_a).writeDouble(origin.field_72448_b).writeDouble(origin.field_72449_c)
                .writeLong(target.func_177986_g()).writeByte(ticks);
    }

    public static final class Handler implements IMessageHandler<PacketVibration, IMessage> {
        @Override
        public IMessage onMessage(PacketVibration message, MessageContext ctx) {
            // Only 1 through 16 ticks are forwarded; 0, or anything above 16 such as 20, is
            // silently ignored.
            if (message.ticks >= 1 && message.ticks <= 8 * 2) {
                FarmerFutureDelight.proxy.handleVibration(message.dimension, message.origin, message.target, message.ticks);
            }
            return null;
        }
    }
}
