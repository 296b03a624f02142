/*
 * Sends a villager's or zombie villager's client-side state compound, keyed by dimension id and
 * entity id, to the proxy. The two constructors differ only in which registry helper builds the
 * compound; both produce the same wire layout. The Handler forwards the message only when a
 * compound was actually received.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.monster.EntityZombieVillager;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.registry.FFDVillagerTypes;
import xy177.farmersfuturedelight.common.registry.FFDZombieVillagerState;

public final class PacketVillagerState implements IMessage {
    private int dimension;
    private int entityId;
    /**
     * Built by FFDVillagerTypes for villagers and by FFDZombieVillagerState for zombie villagers;
     * the receiver cannot tell which built it from this message alone.
     */
    private NBTTagCompound state;

    public PacketVillagerState() {
    }

    public PacketVillagerState(EntityVillager villager) {
        this.dimension = villager.field_71093_bK;
        this.entityId = villager.func_145782_y();
        state = FFDVillagerTypes.clientState(villager);
    }

    public PacketVillagerState(EntityZombieVillager zombie) {
        this.dimension = zombie.field_71093_bK;
        this.entityId = zombie.func_145782_y();
        state = FFDZombieVillagerState.clientState(zombie);
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        dimension = buffer.readInt();
        entityId = buffer.readInt();
        // ByteBufUtils.readTag yields null when a null tag was written, which the Handler checks
        // for.
        state = ByteBufUtils.readTag(buffer);
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(dimension).writeInt(entityId);
        // Written after the two ints so fromBytes reads the fixed-size fields first and the
        // variable-size compound last.
        ByteBufUtils.writeTag(buffer, state);
    }

    public static final class Handler implements IMessageHandler<PacketVillagerState, IMessage> {
        @Override
        public IMessage onMessage(PacketVillagerState message, MessageContext ctx) {
            // A message whose compound is null is dropped rather than passed on to the proxy.
            if (message.state != null) {
                FarmerFutureDelight.proxy.handleVillagerState(message.dimension, message.entityId, message.state);
            }
            return null;
        }
    }
}
