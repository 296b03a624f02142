/*
 * Adds, removes and queries forced chunks in the sender's world through FFDForcedChunks. It falls
 * back to server.field_71305_c[0] when the sender's world is not a WorldServer. X/Z block columns
 * are parsed, expanded into a rectangle of at most 256 packed chunk keys, and handed to add or
 * remove; their returned change counts drive the feedback or an `unchanged` error. `query` reports
 * either the world's forced-chunk count or whether one column is forced, and `remove all` drops
 * every forced chunk in that world. Completion covers only the first word and `all` after
 * `remove`.
 */
package xy177.farmersfuturedelight.common.command;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

public final class CommandForceLoad extends FFDServerCommand {

    @Override
    public String func_71517_b() {
        return "forceload";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.farmers_future_delight.forceload.usage";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    protected void executeOnServerThread(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // Every branch below acts on this one world, so a sender in another WorldServer affects
        // only its own dimension.
        WorldServer world = sender.func_130014_f_() instanceof WorldServer
            ? (WorldServer) sender.func_130014_f_() : server.field_71305_c[0];
        if (args.length == 1 && "query".equals(args[0])) {
            func_152373_a(sender, this, "commands.farmers_future_delight.forceload.query",
                FFDForcedChunks.getChunks(world).size(), world.field_73011_w.getDimension());
            return;
        }
        if (args.length == 3 && "query".equals(args[0])) {
            // Reads the column from args[1] and args[2].
            BlockPos pos = parseColumnPos(sender, args, 1);
            func_152373_a(sender, this, "commands.farmers_future_delight.forceload.query_position",
                pos.func_177958_n(), pos.func_177952_p(), FFDForcedChunks.isForced(world, pos),
                world.field_73011_w.getDimension());
            return;
        }
        if (args.length == 2 && "remove".equals(args[0]) && "all".equals(args[1])) {
            // The world's whole current set is passed to remove, and the count it returns is what
            // the message reports.
            Set<Long> chunks = FFDForcedChunks.getChunks(world);
            int changed = FFDForcedChunks.remove(world, chunks);
            func_152373_a(sender, this, "commands.farmers_future_delight.forceload.removed_all",
                changed, world.field_73011_w.getDimension());
            return;
        }
        // With the query and `remove all` forms handled above, only three arguments (one column)
        // or five (two corner columns) remain valid.
        if (args.length != 3 && args.length != 5) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        String operation = args[0];
        if (!"add".equals(operation) && !"remove".equals(operation)) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        BlockPos start = parseColumnPos(sender, args, 1);
        // With one column, start and end are the same, so the range holds exactly one chunk.
        BlockPos end = args.length == 5 ? parseColumnPos(sender, args, 3) : start;
        Set<Long> requested = getChunkRange(start, end);
        if ("add".equals(operation)) {
            int changed;
            try {
                changed = FFDForcedChunks.add(world, requested);
            } catch (FFDForcedChunks.CapacityException exception) {
                // The capacity failure's reason is appended to the key prefix, so each reason maps
                // to its own message.
                throw new CommandException("commands.farmers_future_delight.forceload." + exception.getReason());
            }
            // A zero count means every requested chunk was already forced and is reported as an
            // error, not as success.
            if (changed == 0) {
                throw new CommandException("commands.farmers_future_delight.forceload.unchanged");
            }
            func_152373_a(sender, this, "commands.farmers_future_delight.forceload.added", changed);
        } else {
            int changed = FFDForcedChunks.remove(world, requested);
            if (changed == 0) {
                throw new CommandException("commands.farmers_future_delight.forceload.unchanged");
            }
            func_152373_a(sender, this, "commands.farmers_future_delight.forceload.removed", changed);
        }
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                      @Nullable BlockPos targetPos) {
        // Only the first word and the word after `remove` get candidates; coordinates get none.
        if (args.length == 1) {
            return func_71530_a(args, new String[]{"add", "query", "remove"});
        }
        if (args.length == 2 && "remove".equals(args[0])) {
            return func_71530_a(args, new String[]{"all"});
        }
        return Collections.emptyList();
    }

    /**
     * Block coordinates become chunk coordinates with an arithmetic shift, which floors negatives:
     * x = -1 gives chunk -1 and x = 17 gives chunk 1. Corners (0,0) and (31,47) give chunks x 0..1
     * and z 0..2, which is 6 keys. Width and depth are computed as long so very distant corners
     * cannot overflow int. A 16 by 16 area (256) passes, while 257 by 1 is rejected.
     */
    private static Set<Long> getChunkRange(BlockPos start, BlockPos end) throws CommandException {
        int firstX = Math.min(start.func_177958_n() >> 4, end.func_177958_n() >> 4);
        int lastX = Math.max(start.func_177958_n() >> 4, end.func_177958_n() >> 4);
        int firstZ = Math.min(start.func_177952_p() >> 4, end.func_177952_p() >> 4);
        int lastZ = Math.max(start.func_177952_p() >> 4, end.func_177952_p() >> 4);
        long width = (long) lastX - firstX + 1L;
        long depth = (long) lastZ - firstZ + 1L;
        if (width * depth > 256L) {
            throw new CommandException("commands.farmers_future_delight.forceload.max_area");
        }
        Set<Long> chunks = new LinkedHashSet<>();
        for (int x = firstX; x <= lastX; ++x) {
            // The mask keeps a negative z from sign-extending over the X half: z = -1 contributes
            // 0x00000000FFFFFFFF.
            for (int z = firstZ; z <= lastZ; ++z) {
                // Chunk X in the high 32 bits, chunk Z in the low 32 bits.
                chunks.add((long) x << 32 | (long) z & 0xffffffffL);
            }
        }
        return chunks;
    }

    private static BlockPos parseColumnPos(ICommandSender sender, String[] args, int index)
            throws CommandException {
        // Both the X at index and the Z at index + 1 must be present.
        if (index + 1 >= args.length) {
            throw new WrongUsageException("commands.farmers_future_delight.forceload.usage");
        }
        // Y is fixed at "0" because only the X/Z column matters for chunk selection.
        return func_175757_a(sender, new String[]{args[index], "0", args[index + 1]}, 0, false);
    }
}
