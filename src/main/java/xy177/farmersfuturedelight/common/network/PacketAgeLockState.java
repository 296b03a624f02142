/*
 * Carries one entity's age-lock state to the receiving side: the constructor snapshots dimension,
 * entity id, lock flag and feedback ticks from FFDAgeLock, the buffer methods write and read them
 * in the same order, and the handler hands all four to the proxy.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.entity.FFDAgeLock;

public final class PacketAgeLockState implements IMessage {
    private int dimension;
    private int entityId;
    private boolean locked;
    private int timer;

    /**
     * The receiver creates the message through this empty constructor, and fromBytes then fills
     * the fields.
     */
    public PacketAgeLockState() {
    }

    public PacketAgeLockState(EntityLivingBase entity) {
        this.dimension = entity.field_71093_bK;
        this.entityId = entity.func_145782_y();
        this.locked = FFDAgeLock.isLocked(entity);
        this.timer = FFDAgeLock.feedbackTicks(entity);
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        dimension = buffer.readInt();
        entityId = buffer.readInt();
        locked = buffer.readBoolean();
        // The timer travels as one byte and is read unsigned, so only 0 to 255 round-trip; 300
        // would arrive as 44.
        timer = buffer.readUnsignedByte();
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(dimension);
        buffer.writeInt(entityId);
        buffer.writeBoolean(locked);
        buffer.writeByte(timer);
    }

    public static final class Handler implements IMessageHandler<PacketAgeLockState, IMessage> {
        @Override
        public IMessage onMessage(PacketAgeLockState message, MessageContext context) {
            // No thread hop or entity lookup happens here, and returning null sends no reply.
            FarmerFutureDelight.proxy.handleAgeLockState(message.dimension, message.entityId, message.locked, message.timer);
            return null;
        }
    }
}
