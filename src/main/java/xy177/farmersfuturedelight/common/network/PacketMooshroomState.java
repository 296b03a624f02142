/*
 * Tells the receiving side whether one mooshroom should be shown brown. The cow is named by
 * dimension id and entity id rather than by an object, and the Handler passes those three values
 * to the proxy, which must resolve the entity itself.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.passive.EntityMooshroom;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;

public final class PacketMooshroomState implements IMessage {
    private int dimension;
    private int entityId;
    private boolean brown;

    public PacketMooshroomState() {
    }

    /**
     * The colour comes from the caller's argument, not from the entity, so the caller decides what
     * the receiver will show.
     */
    public PacketMooshroomState(EntityMooshroom mooshroom, boolean brown) {
        this.dimension = mooshroom.field_71093_bK;
        this.entityId = mooshroom.func_145782_y();
        this.brown = brown;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        dimension = buffer.readInt();
        entityId = buffer.readInt();
        brown = buffer.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        // The fixed 9-byte layout (int, int, boolean) must match the read order in fromBytes.
        buffer.writeInt(dimension).writeInt(entityId).writeBoolean(brown);
    }

    public static final class Handler implements IMessageHandler<PacketMooshroomState, IMessage> {
        @Override
        public IMessage onMessage(PacketMooshroomState message, MessageContext ctx) {
            FarmerFutureDelight.proxy.handleMooshroomState(message.dimension, message.entityId, message.brown);
            return null;
        }
    }
}
