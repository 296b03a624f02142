/*
 * Moves one NBT compound for the cooking recipe book in either direction. ServerHandler passes a
 * client's tag to FFDCookingRecipeBook.handle through the server's task queue, while ClientHandler
 * gives a server's tag straight to the proxy; both use the same tag encoding.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.registry.FFDCookingRecipeBook;

public final class PacketCookingBook implements IMessage {
    private NBTTagCompound data;

    public PacketCookingBook() {
    }

    public PacketCookingBook(NBTTagCompound data) {
        // The tag passes through func_74737_b before it is stored, and a null argument throws
        // here.
        this.data = data.func_74737_b();
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        data = ByteBufUtils.readTag(buffer);
        // A missing tag makes decoding fail instead of delivering a message with null data to
        // either handler.
        if (data == null) {
            throw new IllegalArgumentException("Missing cooking book payload");
        }
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        ByteBufUtils.writeTag(buffer, data);
    }

    public static final class ServerHandler implements IMessageHandler<PacketCookingBook, IMessage> {
        @Override
        public IMessage onMessage(PacketCookingBook message, MessageContext context) {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            // The work is queued on the world rather than run in onMessage, which Forge calls on
            // the network thread.
            player.func_71121_q().func_152344_a(() -> FFDCookingRecipeBook.handle(player, message.data));
            return null;
        }
    }

    public static final class ClientHandler implements IMessageHandler<PacketCookingBook, IMessage> {
        @Override
        public IMessage onMessage(PacketCookingBook message, MessageContext context) {
            FarmerFutureDelight.proxy.handleCookingBook(message.data);
            return null;
        }
    }
}
