/*
 * Sends a sonic boom's start point and direction vector in one dimension to the proxy. The start
 * travels as three doubles and the direction as three floats. The Handler drops the effect when
 * the direction vector is too long.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;

public final class PacketSonicBoom implements IMessage {
    private int dimension;
    private Vec3d start;
    private Vec3d direction;

    public PacketSonicBoom() {
    }

    public PacketSonicBoom(int dimension, Vec3d start, Vec3d direction) {
        this.dimension = dimension;
        this.start = start;
        this.direction = direction;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        dimension = buffer.readInt();
        start = new Vec3d(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        // The direction is written as floats, so it arrives at float precision even though Vec3d
        // holds doubles.
        direction = new Vec3d(buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(dimension)
                .writeDouble(start.field_72450_a).writeDouble(start.field_72448_b).writeDouble(start.field_72449_c)
                .writeFloat((float) direction.field_72450_a).writeFloat((float) direction.field_72448_b)
                .writeFloat((float) direction.field_72449_c);
    }

    public static final class Handler implements IMessageHandler<PacketSonicBoom, IMessage> {
        @Override
        public IMessage onMessage(PacketSonicBoom message, MessageContext ctx) {
            // The squared length must not exceed 1024, so the length is at most 32: (30, 10, 0)
            // gives 1000 and passes, while (30, 20, 0) gives 1300 and is dropped.
            if (message.direction.func_189985_c() <= 1024.0) {
                FarmerFutureDelight.proxy.handleSonicBoom(message.dimension, message.start, message.direction);
            }
            return null;
        }
    }
}
