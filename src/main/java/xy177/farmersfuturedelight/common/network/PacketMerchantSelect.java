/*
 * Reports a client's choice in a merchant menu. The window id and selection index travel as two
 * ints, and the handler queues FFDMerchantMenus.select for that player on the world's task queue.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.common.registry.FFDMerchantMenus;

public final class PacketMerchantSelect implements IMessage {
    private int windowId;
    private int selection;

    public PacketMerchantSelect() {
    }

    public PacketMerchantSelect(int windowId, int selection) {
        this.windowId = windowId;
        this.selection = selection;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        windowId = buffer.readInt();
        // Both values are full signed ints, and this class does not check their range.
        selection = buffer.readInt();
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeInt(windowId);
        buffer.writeInt(selection);
    }

    public static final class Handler implements IMessageHandler<PacketMerchantSelect, IMessage> {
        @Override
        public IMessage onMessage(PacketMerchantSelect message, MessageContext context) {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            // The call is queued instead of run in onMessage, so it happens on the world's thread
            // against the player's current state.
            player.func_71121_q().func_152344_a(() -> FFDMerchantMenus.select(player, message.windowId, message.selection));
            return null;
        }
    }
}
