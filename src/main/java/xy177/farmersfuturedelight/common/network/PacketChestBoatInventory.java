/*
 * An empty client request to open the storage of the chest boat the player is riding. On the
 * server's task queue the handler checks that the player is alive, has only its own inventory
 * container open and rides an EntityChestBoat, and only then opens the storage.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.common.entity.EntityChestBoat;

public final class PacketChestBoatInventory implements IMessage {
    /**
     * Nothing is serialised in either direction; the packet's arrival is the whole request.
     */
    @Override
    public void fromBytes(ByteBuf buffer) {
    }

    @Override
    public void toBytes(ByteBuf buffer) {
    }

    public static final class Handler implements IMessageHandler<PacketChestBoatInventory, IMessage> {
        @Override
        public IMessage onMessage(PacketChestBoatInventory message, MessageContext context) {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                Entity vehicle = player.func_184187_bx();
                if (player.func_70089_S() && player.field_71070_bA == player.field_71069_bz && vehicle instanceof EntityChestBoat) {
                    ((EntityChestBoat) vehicle).openStorage(player);
                }
            });
            return null;
        }
    }
}
