/*
 * Carries a player's edit of a sign's four lines, front or back, to the server. The Handler defers
 * the work to the world's scheduled tasks. There it checks that the block is an unwaxed sign, that
 * it is held by this player, and that the player is within 8 blocks. It then writes the new lines,
 * trimmed and keeping each line's old style, and sends a block update.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.common.FFDSignText;

public final class PacketSignText implements IMessage {
    private BlockPos position;
    private boolean back;
    private String[] lines;

    public PacketSignText() {
    }

    public PacketSignText(BlockPos position, boolean back, String[] lines) {
        this.position = position;
        this.back = back;
        // Cloned so later changes to the caller's array do not alter the message.
        this.lines = lines.clone();
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        position = BlockPos.func_177969_a(buffer.readLong());
        back = buffer.readBoolean();
        // Exactly four lines are always read, because toBytes pads missing lines with "" and drops
        // any beyond the fourth.
        lines = new String[4];
        for (int index = 0; index < lines.length; ++index) {
            lines[index] = ByteBufUtils.readUTF8String(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        buffer.writeLong(position.func_177986_g()).writeBoolean(back);
        for (int index = 0; index < 4; ++index) {
            ByteBufUtils.writeUTF8String(buffer, index < lines.length ? lines[index] : "");
        }
    }

    public static final class Handler implements IMessageHandler<PacketSignText, IMessage> {
        @Override
        public IMessage onMessage(PacketSignText message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // Runs apply through the world's task queue rather than directly in the network
            // handler, so the tile entity is read and changed in the world's own task processing.
            player.func_71121_q().func_152344_a(() -> apply(message, player));
            return null;
        }

        private static void apply(PacketSignText message, EntityPlayerMP player) {
            TileEntity tile = player.field_70170_p.func_175625_s(message.position);
            if (!(tile instanceof TileEntitySign) || FFDSignText.isWaxed((TileEntitySign) tile)) {
                return;
            }
            TileEntitySign sign = (TileEntitySign) tile;
            // The sign must be bound to this very player, and the squared distance to the block
            // centre may be at most 64, that is, within 8 blocks.
            if (sign.func_145911_b() != player
                    || player.func_70092_e(message.position.func_177958_n() + 0.5,
                    message.position.func_177956_o() + 0.5,
                    message.position.func_177952_p() + 0.5) > 64.0) {
                return;
            }
            ITextComponent[] text = new ITextComponent[4];
            ITextComponent[] previous = message.back ? FFDSignText.getBackText(sign) : sign.field_145915_a;
            for (int index = 0; index < text.length; ++index) {
                String string = message.lines != null && index < message.lines.length
                        ? message.lines[index] : "";
                // Each line is cut to 90 characters; a 120-character line keeps only its first 90.
                text[index] = new TextComponentString(string.length() > 90
                        ? string.substring(0, 90) : string);
                // Carries over a style derived from the line's previous style so that formatting
                // survives the edit; empty previous lines leave the default style.
                if (previous[index] != null) {
                    text[index].func_150255_a(previous[index].func_150256_b().func_150232_l());
                }
            }
            if (message.back) {
                FFDSignText.setBackText(sign, text);
            } else {
                // The front uses the sign's own array, so the text is copied in and the tile is
                // marked changed explicitly; the back goes through FFDSignText instead.
                System.arraycopy(text, 0, sign.field_145915_a, 0, sign.field_145915_a.length);
                sign.func_70296_d();
            }
            // Clearing the stored player makes the check above fail for any repeat of the same
            // edit.
            sign.func_145912_a(null);
            // The same block state is passed as old and new with flag 3 so the change is pushed to
            // watching clients without changing the block.
            player.field_70170_p.func_184138_a(message.position,
                    player.field_70170_p.func_180495_p(message.position),
                    player.field_70170_p.func_180495_p(message.position), 3);
        }
    }
}
