/*
 * Carries a particle effect code for one block position and dimension to the proxy. The position
 * travels as a packed long and the code as a short. The Handler drops codes outside the accepted
 * range instead of forwarding them.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;

public final class PacketSculkParticles implements IMessage {
    /**
     * Lowest effect code the Handler accepts; the other accepted codes are 0 and above.
     */
    public static final int SHRIEK = -2;

    private int dimension;
    private BlockPos pos;
    private int effect;

    public PacketSculkParticles() {
    }

    public PacketSculkParticles(int dimension, BlockPos pos, int effect) {
        this.dimension = dimension;
        this.pos = pos.func_185334_h();
        this.effect = effect;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        dimension = buffer.readInt();
        pos = BlockPos.func_177969_a(buffer.readLong());
        // Read as a signed short because toBytes writes only 16 bits; codes outside -32768..32767
        // would not survive the trip.
        effect = buffer.readShort();
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(dimension).writeLong(pos.func_177986_g()).writeShort(effect);
    }

    public static final class Handler implements IMessageHandler<PacketSculkParticles, IMessage> {
        @Override
        public IMessage onMessage(PacketSculkParticles message, MessageContext ctx) {
            // Accepts -2 through 383, because 16 * 24 is 384 and is excluded; a code of 400 is
            // silently ignored.
            if (message.effect >= SHRIEK && message.effect < 16 * 24) {
                FarmerFutureDelight.proxy.handleSculkParticles(message.dimension, message.pos, message.effect);
            }
            return null;
        }
    }
}
