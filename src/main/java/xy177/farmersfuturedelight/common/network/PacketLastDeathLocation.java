/*
 * Sends the player's last death position, or its absence, to the proxy. A leading boolean says
 * whether a position follows; when it does, the dimension and three coordinates follow as separate
 * ints.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;

public final class PacketLastDeathLocation implements IMessage {
    private int dimension;
    private BlockPos pos;

    public PacketLastDeathLocation() {
    }

    public PacketLastDeathLocation(int dimension, @Nullable BlockPos pos) {
        this.dimension = dimension;
        this.pos = pos;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        // A false flag leaves dimension 0 and pos null, so the handler receives (0, null) whenever
        // the sender had no position, whatever dimension it was given.
        if (buffer.readBoolean()) {
            dimension = buffer.readInt();
            pos = new BlockPos(buffer.readInt(), buffer.readInt(), buffer.readInt());
        }
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeBoolean(pos != null);
        if (pos != null) {
            buffer.writeInt(dimension);
            buffer.writeInt(pos.func_177958_n());
            buffer.writeInt(pos.func_177956_o());
            buffer.writeInt(pos.func_177952_p());
        }
    }

    public static final class Handler implements IMessageHandler<PacketLastDeathLocation, IMessage> {
        @Override
        public IMessage onMessage(PacketLastDeathLocation message, MessageContext context) {
            // Passed to the proxy directly from onMessage; pos may be null here.
            FarmerFutureDelight.proxy.handleLastDeathLocation(message.dimension, message.pos);
            return null;
        }
    }
}
