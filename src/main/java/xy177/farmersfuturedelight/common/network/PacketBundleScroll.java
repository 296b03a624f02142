/*
 * Asks the server to change the selected entry of a bundle in a container slot. The handler queues
 * the work on the world's task queue, drops the request unless the open container, the slot and
 * the bundle all accept it, and only then marks the slot changed and has the container sync.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.common.item.ItemBundle;

public final class PacketBundleScroll implements IMessage {
    private int window;
    private int slot;
    private int selection;

    public PacketBundleScroll() {
    }

    public PacketBundleScroll(int window, int slot, int selection) {
        this.window = window;
        this.slot = slot;
        this.selection = selection;
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        // The window id is one unsigned byte (0 to 255), the slot a signed short and the selection
        // a signed byte, so selections outside -128 to 127 wrap.
        window = buffer.readUnsignedByte();
        slot = buffer.readShort();
        selection = buffer.readByte();
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeByte(window);
        buffer.writeShort(slot);
        buffer.writeByte(selection);
    }

    public static final class Handler implements IMessageHandler<PacketBundleScroll, IMessage> {
        @Override
        public IMessage onMessage(PacketBundleScroll message, MessageContext context) {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                Container container = player.field_71070_bA;
                // A window id that differs from the open container drops the packet, so a request
                // aimed at a screen the player has since closed does nothing.
                if (player.func_175149_v() || container.field_75152_c != message.window || !container.func_75129_b(player) || !container.func_75145_c(player)) {
                    return;
                }
                // This bounds check stops func_75139_a from being handed a negative or too-large
                // index.
                if (message.slot < 0 || message.slot >= container.field_75151_b.size()) {
                    return;
                }

                Slot slot = container.func_75139_a(message.slot);
                // ItemBundle.select runs last, so the stack changes only after the slot checks
                // pass; a false result also skips the sync below.
                if (!slot.func_82869_a(player) || !slot.func_75214_a(slot.func_75211_c()) || !ItemBundle.select(slot.func_75211_c(), message.selection)) {
                    return;
                }

                slot.func_75218_e();
                container.func_75142_b();
            });
            return null;
        }
    }
}
