/*
 * Lets a client update a jigsaw block's settings on the server and optionally run generation from
 * it. The handler queues apply on the world's task queue. apply checks the player's permission,
 * the request's range and the target block, then calls configure and FFDJigsawPlacement.generate,
 * and reports the piece count or an error message in chat.
 */
package xy177.farmersfuturedelight.common.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import xy177.farmersfuturedelight.common.tile.TileEntityJigsaw;
import xy177.farmersfuturedelight.common.worldgen.FFDJigsawPlacement;

public final class PacketJigsawEdit implements IMessage {
    private BlockPos position;
    private NBTTagCompound definition;
    private boolean generate;
    private boolean keepJigsaws;
    private int levels;

    public PacketJigsawEdit() {
    }

    public PacketJigsawEdit(BlockPos position, NBTTagCompound definition, boolean generate, boolean keepJigsaws, int levels) {
        this.position = position;
        this.definition = definition.func_74737_b();
        this.generate = generate;
        this.keepJigsaws = keepJigsaws;
        this.levels = levels;
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        // The position is packed into one long with func_177986_g and unpacked with
        // BlockPos.func_177969_a, and fromBytes reads the fields in the same order they are
        // written here.
        buffer.writeLong(position.func_177986_g());
        ByteBufUtils.writeTag(buffer, definition);
        buffer.writeBoolean(generate);
        buffer.writeBoolean(keepJigsaws);
        buffer.writeInt(levels);
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        position = BlockPos.func_177969_a(buffer.readLong());
        definition = ByteBufUtils.readTag(buffer);
        generate = buffer.readBoolean();
        keepJigsaws = buffer.readBoolean();
        levels = buffer.readInt();
    }

    public static final class Handler implements IMessageHandler<PacketJigsawEdit, IMessage> {
        @Override
        public IMessage onMessage(PacketJigsawEdit message, MessageContext context) {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> apply(player, message));
            return null;
        }

        private static void apply(EntityPlayerMP player, PacketJigsawEdit message) {
            // Any failed guard returns silently: func_189808_dh must pass, levels must lie in 0 to
            // 20, the func_174831_c distance to the block must be at most 64, and the position
            // must pass func_175667_e.
            if (!player.func_189808_dh() || message.definition == null || message.levels < 0 || message.levels > 20 || player.func_174831_c(message.position) > 64 || !player.field_70170_p.func_175667_e(message.position)) {
                return;
            }
            TileEntity tileEntity = player.field_70170_p.func_175625_s(message.position);
            if (!(tileEntity instanceof TileEntityJigsaw)) {
                return;
            }
            try {
                ((TileEntityJigsaw) tileEntity).configure(message.definition);
                if (message.generate) {
                    int pieces = FFDJigsawPlacement.generate(player.func_71121_q(), (TileEntityJigsaw) tileEntity, message.levels, message.keepJigsaws);
                    player.func_146105_b(new TextComponentTranslation("gui.farmers_future_delight.jigsaw.generated", pieces), false);
                }
            } catch (IllegalArgumentException exception) {
                player.func_146105_b(new TextComponentTranslation("gui.farmers_future_delight.jigsaw.error", exception.getMessage()), false);
            }
        }
    }
}
