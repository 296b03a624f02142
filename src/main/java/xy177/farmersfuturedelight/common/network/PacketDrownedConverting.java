/*
 * Tells the receiving side that an entity has started or stopped converting. The constructor
 * records the entity's dimension and id, the three fields travel as int, int and boolean, and the
 * handler passes them to the proxy unchanged.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;

public final class PacketDrownedConverting implements IMessage {
    private int dimension;
    private int entityId;
    private boolean converting;

    public PacketDrownedConverting() {
    }

    /**
     * The flag comes from the caller rather than from the entity, so the sender decides which
     * state is announced.
     */
    public PacketDrownedConverting(EntityLivingBase drowned, boolean converting) {
        this.dimension = drowned.field_71093_bK;
        this.entityId = drowned.func_145782_y();
        this.converting = converting;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        dimension = buffer.readInt();
        entityId = buffer.readInt();
        converting = buffer.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(dimension);
        buffer.writeInt(entityId);
        buffer.writeBoolean(converting);
    }

    public static final class Handler implements IMessageHandler<PacketDrownedConverting, IMessage> {
        @Override
        public IMessage onMessage(PacketDrownedConverting message, MessageContext context) {
            // The proxy gets the dimension as well as the id; no entity is resolved in this class.
            FarmerFutureDelight.proxy.handleDrownedConverting(message.dimension, message.entityId, message.converting);
            return null;
        }
    }
}
