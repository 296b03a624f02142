/*
 * Sends one chunk's list of positions, each packed into a long, to the proxy along with the
 * dimension and chunk coordinates. The array goes on the wire with an int length prefix. fromBytes
 * checks that prefix before allocating anything.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;

public final class PacketRedstoneDots implements IMessage {
    private int dimension;
    private int chunkX;
    private int chunkZ;
    /**
     * The constructor stores the caller's array without cloning, so changes made to it before
     * encoding appear in the sent packet.
     */
    private long[] positions;

    public PacketRedstoneDots() {
    }

    public PacketRedstoneDots(int dimension, int chunkX, int chunkZ, long[] positions) {
        this.dimension = dimension;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.positions = positions;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        dimension = buffer.readInt();
        chunkX = buffer.readInt();
        chunkZ = buffer.readInt();
        int count = buffer.readInt();
        // A negative count, more than 131072 entries, or more longs than the remaining bytes can
        // hold is rejected before the array is allocated. With 80 readable bytes, at most 10
        // positions pass.
        if (count < 0 || count > 16384 * 8 || count > buffer.readableBytes() / Long.BYTES) {
            throw new IllegalArgumentException("Invalid redstone positions");
        }
        positions = new long[count];
        for (int index = 0; index < count; ++index) {
            positions[index] = buffer.readLong();
        }
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        // positions must be non-null here; its length is written first so fromBytes knows how many
        // longs follow.
        buffer.writeInt(dimension).writeInt(chunkX).writeInt(chunkZ).writeInt(positions.length);
        for (long pos : positions) {
            buffer.writeLong(pos);
        }
    }

    public static final class Handler implements IMessageHandler<PacketRedstoneDots, IMessage> {
        @Override
        public IMessage onMessage(PacketRedstoneDots message, MessageContext ctx) {
            FarmerFutureDelight.proxy.handleRedstoneDots(message.dimension, message.chunkX, message.chunkZ, message.positions);
            return null;
        }
    }
}
