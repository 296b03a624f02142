/*
 * Runs a server command that reads and edits NBT compound data on one of three target kinds: a
 * command storage entry named by id, the block entity at a position, or an entity picked by a
 * selector. executeOnServerThread checks the subcommand word. parseTarget then turns the words
 * after it into a DataTarget plus the index of the first unread argument, and get, merge, remove
 * or modify carry on from that index. Each edit reads a compound from the target, changes it
 * (through FFDNbtPath for path edits) and writes it back; an edit that changes nothing raises an
 * "unchanged" CommandException. Results go to FFDCommandPredicates.recordResult, and two
 * package-level helpers let other code build an ExecuteStoreTarget that stores a scaled number
 * into target data.
 */
package xy177.farmersfuturedelight.common.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTPrimitive;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagByteArray;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.nbt.NBTTagShort;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.CommandStorageApi;

public final class CommandData extends FFDServerCommand {
    @Override
    public String func_71517_b() {
        return "data";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.farmers_future_delight.data.usage";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    /**
     * Arguments are laid out as subcommand, target words, then words for that subcommand. For
     * example, "get block 1 2 3 Items" has the target in args[1..4], and the path starts at index
     * 5.
     */
    @Override
    protected void executeOnServerThread(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 2) {
            throw new WrongUsageException(this.func_71518_a(sender));
        }

        // The subcommand is checked before parseTarget runs, so an unknown word fails with the
        // usage message before any selector or block position is resolved.
        if (!"get".equals(args[0]) && !"merge".equals(args[0]) && !"remove".equals(args[0]) && !"modify".equals(args[0])) {
            throw new WrongUsageException(this.func_71518_a(sender));
        }

        ParsedTarget parsed = parseTarget(server, sender, args, 1);
        if ("get".equals(args[0])) {
            executeGet(sender, parsed.target, args, parsed.nextIndex);
        } else if ("merge".equals(args[0])) {
            executeMerge(sender, parsed.target, args, parsed.nextIndex);
        } else if ("remove".equals(args[0])) {
            executeRemove(sender, parsed.target, args, parsed.nextIndex);
        } else {
            executeModify(server, sender, parsed.target, args, parsed.nextIndex);
        }
    }

    /**
     * Returns candidate words for the argument being typed, chosen by how many arguments exist so
     * far. The modify branch walks the same layout that executeModify parses: target, path,
     * operation, an optional insert index, then the source mode and its own target.
     */
    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        if (args.length == 1) {
            return func_71530_a(args, "get", "merge", "modify", "remove");
        }
        if (args.length == 2 && ("get".equals(args[0]) || "merge".equals(args[0]) || "modify".equals(args[0]) || "remove".equals(args[0]))) {
            return func_71530_a(args, "entity", "block", "storage");
        }
        // Storage ids are copied into a new list and sorted, so the suggestions come in a stable
        // alphabetical order.
        if (args.length == 3 && "storage".equals(args[1])) {
            List<String> ids = new ArrayList<String>(CommandStorageApi.getIds(server));
            Collections.sort(ids);
            return func_175762_a(args, ids);
        }
        if (args.length == 3 && "entity".equals(args[1])) {
            return func_71530_a(args, "@s", "@p", "@a", "@e");
        }
        if (args.length >= 3 && "modify".equals(args[0])) {
            // targetEnd is the index of the path word that follows the target. With "modify entity
            // @s Pos set" it is 3, so the operation sits at index 4.
            int targetEnd = targetEndIndex(args, 1);
            if (targetEnd < 0) {
                return Collections.emptyList();
            }
            int operationIndex = targetEnd + 1;
            if (args.length <= operationIndex) {
                return Collections.emptyList();
            }
            if (args.length == operationIndex + 1) {
                return func_71530_a(args, "set", "merge", "append", "prepend", "insert");
            }
            String operation = args[operationIndex];
            // Insert takes an index word before the source mode, so the source mode moves one
            // position further right.
            int sourceModeIndex = "insert".equals(operation) ? operationIndex + 2 : operationIndex + 1;
            if (args.length <= sourceModeIndex) {
                return Collections.emptyList();
            }
            if (args.length == sourceModeIndex + 1) {
                // "string" is offered only for set, because executeModify honours the string
                // source only with that operation.
                return "set".equals(operation) ? func_71530_a(args, "value", "from", "string") : func_71530_a(args, "value", "from");
            }
            // Both "from" and "string" are followed by a second target, so the same target and id
            // suggestions are given again, one word further on.
            if ("from".equals(args[sourceModeIndex]) || "string".equals(args[sourceModeIndex])) {
                int sourceTargetIndex = sourceModeIndex + 1;
                if (args.length == sourceTargetIndex + 1) {
                    return func_71530_a(args, "entity", "block", "storage");
                }
                if (args.length == sourceTargetIndex + 2 && "storage".equals(args[sourceTargetIndex])) {
                    List<String> ids = new ArrayList<String>(CommandStorageApi.getIds(server));
                    Collections.sort(ids);
                    return func_175762_a(args, ids);
                }
                if (args.length == sourceTargetIndex + 2 && "entity".equals(args[sourceTargetIndex])) {
                    return func_71530_a(args, "@s", "@p", "@a", "@e");
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the index just past the target words, and only when an argument exists at that
     * index; otherwise it returns -1. Storage and entity take two words, and block takes four (the
     * word plus three coordinates). For args [modify, block, 1, 2, 3, path], startIndex 1 gives 5.
     */
    private static int targetEndIndex(String[] args, int startIndex) {
        if (startIndex >= args.length) {
            return -1;
        }
        if ("storage".equals(args[startIndex])) {
            return args.length > startIndex + 2 ? startIndex + 2 : -1;
        }
        if ("entity".equals(args[startIndex])) {
            return args.length > startIndex + 2 ? startIndex + 2 : -1;
        }
        if ("block".equals(args[startIndex])) {
            return args.length > startIndex + 4 ? startIndex + 4 : -1;
        }
        return -1;
    }

    /**
     * Accepts at most a path and a scale after the target. Without a path the whole compound is
     * shown and the result is 1. With a path, exactly one match is required. With a scale, that
     * match must be numeric, and the floored product is both reported and recorded.
     */
    private void executeGet(ICommandSender sender, DataTarget target, String[] args, int startIndex) throws CommandException {
        if (args.length > startIndex + 2) {
            throw new WrongUsageException("commands.farmers_future_delight.data.usage");
        }

        NBTTagCompound data = target.read();
        String pathText = "";
        List<NBTBase> values;
        // An empty match list and a list with several matches are rejected separately, so the code
        // below can rely on values holding exactly one element.
        if (args.length > startIndex) {
            pathText = args[startIndex];
            values = parsePath(pathText).get(data);
            if (values.isEmpty()) {
                throw new CommandException("commands.farmers_future_delight.data.path_missing", pathText);
            }
            if (values.size() != 1) {
                throw new CommandException("commands.farmers_future_delight.data.path_multiple", pathText);
            }
        } else {
            values = Collections.<NBTBase>singletonList(data);
        }

        double scale = 1.0D;
        if (args.length == startIndex + 2) {
            try {
                scale = Double.parseDouble(args[startIndex + 1]);
            } catch (NumberFormatException ignored) {
                throw new CommandException("commands.farmers_future_delight.data.invalid_scale", args[startIndex + 1]);
            }

            // The scale is parsed before the type check, so a bad scale word is reported even when
            // the path points at a non-number.
            if (values.size() != 1 || !isNumeric(values.get(0))) {
                throw new CommandException("commands.farmers_future_delight.data.not_single_number", pathText);
            }

            // Math.floor rounds toward negative infinity before the int cast. A value of 7.9 with
            // scale 2 gives 15.8, then 15, and -0.25 gives -1. Java's cast clamps products beyond
            // the int range to Integer.MAX_VALUE or MIN_VALUE.
            double result = ((NBTPrimitive) values.get(0)).func_150286_g() * scale;
            func_152373_a(sender, this, "commands.farmers_future_delight.data.get_scaled", target.displayName(), pathText, Double.valueOf(scale), Integer.valueOf((int) Math.floor(result)));
            FFDCommandPredicates.recordResult(sender, (int) Math.floor(result));
            return;
        }

        StringBuilder output = new StringBuilder();
        for (NBTBase value : values) {
            if (output.length() > 0) {
                output.append(", ");
            }
            output.append(value);
        }

        func_152373_a(sender, this, "commands.farmers_future_delight.data.get", target.displayName(), pathText, output.toString());
        // With a path, the recorded result depends on the tag type through getDataResult. For
        // example, a three-element list records 3.
        FFDCommandPredicates.recordResult(sender, args.length > startIndex ? getDataResult(values.get(0), pathText) : 1);
    }

    /**
     * Merges an SNBT compound into the whole target compound. The merge is done on a copy, so the
     * untouched original is still there to compare against.
     */
    private void executeMerge(ICommandSender sender, DataTarget target, String[] args, int startIndex) throws CommandException {
        if (args.length <= startIndex) {
            throw new WrongUsageException("commands.farmers_future_delight.data.usage");
        }

        // The compound text may contain spaces that split it across several arguments, so
        // parseCompound joins everything from startIndex to the end.
        NBTTagCompound value = parseCompound(args, startIndex);
        NBTTagCompound before = target.read();
        NBTTagCompound after = before.func_74737_b();
        after.func_179237_a(value);
        // A merge that only re-sets existing values counts as no change and fails before write is
        // called.
        if (after.equals(before)) {
            throw new CommandException("commands.farmers_future_delight.data.unchanged");
        }

        target.write(after);
        func_152373_a(sender, this, "commands.farmers_future_delight.data.modified", target.displayName());
        FFDCommandPredicates.recordResult(sender, 1);
    }

    private void executeRemove(ICommandSender sender, DataTarget target, String[] args, int startIndex) throws CommandException {
        // Exactly one path word must follow the target. The recorded result is the number of tags
        // FFDNbtPath.remove reports as removed.
        if (args.length != startIndex + 1) {
            throw new WrongUsageException("commands.farmers_future_delight.data.usage");
        }

        NBTTagCompound data = target.read();
        int removed = parsePath(args[startIndex]).remove(data);
        if (removed == 0) {
            throw new CommandException("commands.farmers_future_delight.data.path_missing", args[startIndex]);
        }

        target.write(data);
        func_152373_a(sender, this, "commands.farmers_future_delight.data.modified", target.displayName());
        FFDCommandPredicates.recordResult(sender, removed);
    }

    /**
     * Syntax after the target is: path, operation (set, merge, append, prepend or insert with an
     * index), then a source. Set writes the last source value to the path. Merge folds every
     * source compound into one and merges that at the path. The list operations insert all source
     * values at an index chosen by the operation.
     */
    private void executeModify(MinecraftServer server, ICommandSender sender, DataTarget target, String[] args, int startIndex) throws CommandException {
        // The minimum is path, operation and a source-mode word. Insert needs one more for its
        // index, which is checked next.
        if (args.length < startIndex + 3) {
            throw new WrongUsageException("commands.farmers_future_delight.data.usage");
        }

        FFDNbtPath targetPath = parsePath(args[startIndex]);
        String operation = args[startIndex + 1];
        int sourceModeIndex = startIndex + 2;
        int insertionIndex = 0;
        if ("insert".equals(operation)) {
            if (args.length < startIndex + 4) {
                throw new WrongUsageException("commands.farmers_future_delight.data.usage");
            }
            try {
                insertionIndex = Integer.parseInt(args[startIndex + 2]);
            } catch (NumberFormatException ignored) {
                throw new CommandException("commands.farmers_future_delight.data.invalid_index", args[startIndex + 2]);
            }
            sourceModeIndex = startIndex + 3;
        } else if (!"set".equals(operation) && !"merge".equals(operation) && !"append".equals(operation) && !"prepend".equals(operation)) {
            throw new WrongUsageException("commands.farmers_future_delight.data.usage");
        }

        List<NBTBase> source;
        // "string" is recognised only for set. For the other operations the same word reaches
        // parseSource and fails there with the usage message.
        if ("set".equals(operation) && sourceModeIndex < args.length && "string".equals(args[sourceModeIndex])) {
            source = parseStringSource(server, sender, args, sourceModeIndex + 1);
        } else {
            source = parseSource(server, sender, args, sourceModeIndex);
        }
        NBTTagCompound data = target.read();
        int changed;
        if ("set".equals(operation)) {
            // When "from" with a path matches several tags, only the last one is written. An empty
            // source gives 0 changes and ends in the unchanged error below.
            changed = source.isEmpty() ? 0 : targetPath.set(data, source.get(source.size() - 1));
        } else if ("merge".equals(operation)) {
            // Sources are merged in order into one compound, so keys from later sources are merged
            // over those from earlier ones. A single non-compound source aborts before the target
            // is touched.
            NBTTagCompound merged = new NBTTagCompound();
            for (NBTBase value : source) {
                if (!(value instanceof NBTTagCompound)) {
                    throw new CommandException("commands.farmers_future_delight.data.expected_compound", value.toString());
                }
                merged.func_179237_a((NBTTagCompound) value);
            }
            changed = targetPath.merge(data, merged);
        } else {
            // Prepend passes 0, append passes -1, and insert passes the parsed index, so "insert
            // -1" hands FFDNbtPath.insert the same index as append.
            int index = "prepend".equals(operation) ? 0 : "append".equals(operation) ? -1 : insertionIndex;
            changed = targetPath.insert(data, index, source);
        }

        // Nothing has been written yet at this point, so a failed or no-op modify leaves the
        // target unchanged.
        if (changed == 0) {
            throw new CommandException("commands.farmers_future_delight.data.unchanged");
        }

        target.write(data);
        func_152373_a(sender, this, "commands.farmers_future_delight.data.modified", target.displayName());
        FFDCommandPredicates.recordResult(sender, changed);
    }

    /**
     * Reads a source that starts at index. "value" parses the rest of the arguments as one NBT
     * tag. "from" reads another target and returns either its whole compound or every tag its
     * optional path matches; that list may be empty.
     */
    private static List<NBTBase> parseSource(MinecraftServer server, ICommandSender sender, String[] args, int index) throws CommandException {
        if (index >= args.length) {
            throw new WrongUsageException("commands.farmers_future_delight.data.usage");
        }

        if ("value".equals(args[index])) {
            if (index + 1 >= args.length) {
                throw new WrongUsageException("commands.farmers_future_delight.data.usage");
            }
            return Collections.singletonList(parseValue(args, index + 1));
        }

        if ("from".equals(args[index])) {
            ParsedTarget parsed = parseTarget(server, sender, args, index + 1);
            NBTTagCompound source = parsed.target.read();
            if (parsed.nextIndex == args.length) {
                return Collections.<NBTBase>singletonList(source);
            }
            // After "from", at most one word (the path) may follow the source target.
            if (parsed.nextIndex + 1 != args.length) {
                throw new WrongUsageException("commands.farmers_future_delight.data.usage");
            }
            return parsePath(args[parsed.nextIndex]).get(source);
        }

        throw new WrongUsageException("commands.farmers_future_delight.data.usage");
    }

    /**
     * Builds string tags from a source target for "set ... string". The trailing words are: an
     * optional path, then an optional start and end substring index. Numbers are turned into text,
     * and each matched value becomes one NBTTagString.
     */
    private static List<NBTBase> parseStringSource(MinecraftServer server, ICommandSender sender, String[] args, int index) throws CommandException {
        ParsedTarget parsed = parseTarget(server, sender, args, index);
        NBTTagCompound source = parsed.target.read();
        List<NBTBase> values;
        Integer substringStart = null;
        Integer substringEnd = null;

        if (parsed.nextIndex == args.length) {
            values = Collections.<NBTBase>singletonList(source);
        } else {
            // Up to three words may follow the target: path, start and end. An end without a start
            // is not possible, because the end is the third word.
            int trailing = args.length - parsed.nextIndex;
            if (trailing < 1 || trailing > 3) {
                throw new WrongUsageException("commands.farmers_future_delight.data.usage");
            }
            values = parsePath(args[parsed.nextIndex]).get(source);
            if (values.isEmpty()) {
                throw new CommandException("commands.farmers_future_delight.data.path_missing", args[parsed.nextIndex]);
            }
            if (trailing >= 2) {
                substringStart = parseSubstringIndex(args[parsed.nextIndex + 1]);
                substringEnd = trailing == 3 ? parseSubstringIndex(args[parsed.nextIndex + 2]) : null;
            }
        }

        List<NBTBase> result = new ArrayList<NBTBase>(values.size());
        for (NBTBase value : values) {
            String text = getStringValue(value);
            if (substringStart != null) {
                // Negative indices count back from the end of the text
                int length = text.length();
                int absoluteStart = substringStart.intValue() >= 0 ? substringStart.intValue() : length + substringStart.intValue();
                int absoluteEnd = substringEnd == null ? length : substringEnd.intValue() >= 0 ? substringEnd.intValue() : length + substringEnd.intValue();
                // For "carrot" (length 6), start -3 becomes 3 and a missing end becomes 6, giving
                // "rot". Start 4 with end 2 fails, and the message shows the resolved positions.
                if (absoluteStart < 0 || absoluteEnd > length || absoluteStart > absoluteEnd) {
                    throw new CommandException("commands.farmers_future_delight.data.invalid_substring", Integer.valueOf(absoluteStart), Integer.valueOf(absoluteEnd));
                }
                text = text.substring(absoluteStart, absoluteEnd);
            }
            result.add(new NBTTagString(text));
        }
        return result;
    }

    /**
     * Only strings and the six numeric tag types can be turned into text. Strings give their
     * contents, numbers give their toString form, and any other tag raises expected_value.
     */
    private static String getStringValue(NBTBase value) throws CommandException {
        if (value instanceof NBTTagString) {
            return ((NBTTagString) value).func_150285_a_();
        }
        if (isNumeric(value)) {
            return value.toString();
        }
        throw new CommandException("commands.farmers_future_delight.data.expected_value", value.toString());
    }

    private static int parseSubstringIndex(String value) throws CommandException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            throw new CommandException("commands.farmers_future_delight.data.invalid_substring_index", value);
        }
    }

    /**
     * Builds the DataTarget named at startIndex and returns it with the index of the first word
     * after it: storage and entity use two words, block uses four. Each branch first checks that
     * enough words exist, so the parsers it calls never read past the array.
     */
    private static ParsedTarget parseTarget(MinecraftServer server, ICommandSender sender, String[] args, int startIndex) throws CommandException {
        if (startIndex >= args.length) {
            throw new WrongUsageException("commands.farmers_future_delight.data.usage");
        }

        String type = args[startIndex];
        if ("storage".equals(type)) {
            if (startIndex + 1 >= args.length) {
                throw new WrongUsageException("commands.farmers_future_delight.data.usage");
            }
            ResourceLocation id = parseId(args[startIndex + 1]);
            return new ParsedTarget(new StorageTarget(server, id), startIndex + 2);
        }

        if ("block".equals(type)) {
            if (startIndex + 3 >= args.length) {
                throw new WrongUsageException("commands.farmers_future_delight.data.usage");
            }
            BlockPos position = FFDCommandCoordinates.parseBlockPosition(sender, args, startIndex + 1);
            // The block target uses the world obtained from the sender, so the position is looked
            // up in that world.
            return new ParsedTarget(new BlockTarget(sender.func_130014_f_(), position), startIndex + 4);
        }

        if ("entity".equals(type)) {
            if (startIndex + 1 >= args.length) {
                throw new WrongUsageException("commands.farmers_future_delight.data.usage");
            }
            Entity entity = FFDCommandEntities.getEntity(server, sender, args[startIndex + 1]);
            return new ParsedTarget(new EntityTarget(entity), startIndex + 2);
        }

        throw new WrongUsageException("commands.farmers_future_delight.data.usage");
    }

    /**
     * Reports how many words a target at startIndex will take, checking only that they exist, not
     * that they are valid. The counts must stay equal to what parseTarget consumes, or callers
     * will place the path and type at the wrong indices.
     */
    static int getExecuteStoreTargetLength(String[] args, int startIndex) throws CommandException {
        if (startIndex >= args.length) {
            throw new WrongUsageException("commands.farmers_future_delight.data.usage");
        }
        String type = args[startIndex];
        if (("storage".equals(type) || "entity".equals(type)) && startIndex + 1 < args.length) {
            return 2;
        }
        if ("block".equals(type) && startIndex + 3 < args.length) {
            return 4;
        }
        throw new WrongUsageException("commands.farmers_future_delight.data.usage");
    }

    /**
     * The caller passes the index of every part. The target must end exactly at pathIndex, the
     * type must be one of the six numeric names, and the scale must be a finite number.
     */
    static ExecuteStoreTarget createExecuteStoreTarget(MinecraftServer server, ICommandSender sender, String[] args,
                                                       int targetStart, int pathIndex, int typeIndex, int scaleIndex) throws CommandException {
        ParsedTarget parsed = parseTarget(server, sender, args, targetStart);
        if (parsed.nextIndex != pathIndex || typeIndex >= args.length || scaleIndex >= args.length) {
            throw new WrongUsageException("commands.farmers_future_delight.data.usage");
        }

        FFDNbtPath path = parsePath(args[pathIndex]);
        String type = args[typeIndex];
        if (!"byte".equals(type) && !"short".equals(type) && !"int".equals(type) && !"long".equals(type)
                && !"float".equals(type) && !"double".equals(type)) {
            throw new WrongUsageException("commands.farmers_future_delight.data.usage");
        }

        double scale;
        try {
            scale = Double.parseDouble(args[scaleIndex]);
            // Double.parseDouble accepts "NaN" and "Infinity", so those are rethrown here to reach
            // the same invalid_scale error as unparseable text.
            if (!Double.isFinite(scale)) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException ignored) {
            throw new CommandException("commands.farmers_future_delight.execute.invalid_scale", args[scaleIndex]);
        }

        return new ExecuteStoreTarget(parsed.target, path, type, scale);
    }

    /**
     * Fails with block_unloaded when func_175667_e reports false for the position, and with
     * no_block_entity when the position has no tile. Both messages include the three coordinates.
     */
    private static TileEntity getBlockEntity(World world, BlockPos position) throws CommandException {
        if (!world.func_175667_e(position)) {
            throw new CommandException("commands.farmers_future_delight.data.block_unloaded",
                    Integer.valueOf(position.func_177958_n()), Integer.valueOf(position.func_177956_o()), Integer.valueOf(position.func_177952_p()));
        }

        TileEntity tile = world.func_175625_s(position);
        if (tile == null) {
            throw new CommandException("commands.farmers_future_delight.data.no_block_entity",
                    Integer.valueOf(position.func_177958_n()), Integer.valueOf(position.func_177956_o()), Integer.valueOf(position.func_177952_p()));
        }
        return tile;
    }

    /**
     * Makes key in target equal to its value in original, or absent when original lacks it, so
     * edited data can neither change nor add that key.
     */
    private static void preserveTag(NBTTagCompound target, NBTTagCompound original, String key) {
        if (original.func_74764_b(key)) {
            target.func_74782_a(key, original.func_74781_a(key).func_74737_b());
        } else {
            target.func_82580_o(key);
        }
    }

    private static NBTTagCompound parseCompound(String[] args, int start) throws CommandException {
        String text = String.join(" ", Arrays.copyOfRange(args, start, args.length));
        try {
            return JsonToNBT.func_180713_a(text);
        } catch (Exception ignored) {
            throw new CommandException("commands.farmers_future_delight.data.invalid_nbt", text);
        }
    }

    /**
     * Tries the text as a compound first. If that fails, it wraps the text as {value:...} and
     * takes the inner tag, which lets bare numbers, strings and lists be parsed as well.
     */
    private static NBTBase parseValue(String[] args, int start) throws CommandException {
        String text = String.join(" ", Arrays.copyOfRange(args, start, args.length));
        try {
            return JsonToNBT.func_180713_a(text);
        } catch (Exception ignored) {
            // Non-compound values are parsed by wrapping them in a compound
            try {
                NBTTagCompound wrapper = JsonToNBT.func_180713_a("{value:" + text + "}");
                NBTBase value = wrapper.func_74781_a("value");
                if (value != null) {
                    return value;
                }
            } catch (Exception nestedIgnored) {
                throw new CommandException("commands.farmers_future_delight.data.invalid_nbt", text);
            }
            // Reached when the wrapper parsed but no tag came back under "value".
            throw new CommandException("commands.farmers_future_delight.data.invalid_value");
        }
    }

    /**
     * Any runtime exception from the ResourceLocation constructor is turned into a command error
     * that names the bad id.
     */
    private static ResourceLocation parseId(String value) throws CommandException {
        try {
            return new ResourceLocation(value);
        } catch (RuntimeException ignored) {
            throw new CommandException("commands.farmers_future_delight.data.invalid_id", value);
        }
    }

    private static FFDNbtPath parsePath(String value) throws CommandException {
        try {
            return FFDNbtPath.parse(value);
        } catch (IllegalArgumentException ignored) {
            throw new CommandException("commands.farmers_future_delight.data.invalid_path", value);
        }
    }

    /**
     * Tag type ids 1 to 6 are the NBT byte, short, int, long, float and double types, which are
     * all NBTPrimitive, so callers may cast after this check.
     */
    private static boolean isNumeric(NBTBase value) {
        return value.func_74732_a() >= 1 && value.func_74732_a() <= 6;
    }

    /**
     * Turns a matched tag into an int result: the floored value for numbers, the element count for
     * lists and arrays, the key count for compounds, and the length for strings. Any other tag
     * type raises path_missing.
     */
    private static int getDataResult(NBTBase value, String path) throws CommandException {
        if (isNumeric(value)) {
            return (int) Math.floor(((NBTPrimitive) value).func_150286_g());
        }
        if (value instanceof NBTTagList) {
            return ((NBTTagList) value).func_74745_c();
        }
        if (value instanceof NBTTagCompound) {
            return ((NBTTagCompound) value).func_150296_c().size();
        }
        if (value instanceof NBTTagString) {
            return ((NBTTagString) value).func_150285_a_().length();
        }
        if (value instanceof NBTTagByteArray) {
            return ((NBTTagByteArray) value).func_150292_c().length;
        }
        if (value instanceof NBTTagIntArray) {
            return ((NBTTagIntArray) value).func_150302_c().length;
        }
        throw new CommandException("commands.farmers_future_delight.data.path_missing", path);
    }

    /**
     * Common view of the three target kinds. read yields the target's data as a compound, write
     * replaces it, and displayName labels the target in feedback messages.
     */
    private interface DataTarget {
        NBTTagCompound read() throws CommandException;

        void write(NBTTagCompound data) throws CommandException;

        String displayName();
    }

    /**
     * Pairs a parsed target with the index of the first argument not consumed by it.
     */
    private static final class ParsedTarget {
        private final DataTarget target;
        private final int nextIndex;

        private ParsedTarget(DataTarget target, int nextIndex) {
            this.target = target;
            this.nextIndex = nextIndex;
        }
    }

    /**
     * Stores a command result as a number at a path inside a target. It is built by
     * createExecuteStoreTarget, which has already checked the type name and the finite scale.
     */
    static final class ExecuteStoreTarget {
        private final DataTarget target;
        private final FFDNbtPath path;
        private final String type;
        private final double scale;

        private ExecuteStoreTarget(DataTarget target, FFDNbtPath path, String type, double scale) {
            this.target = target;
            this.path = path;
            this.type = type;
            this.scale = scale;
        }

        void apply(int commandResult, boolean storeResult) throws CommandException {
            // When storeResult is false, only success is stored: any nonzero result becomes 1. A
            // result of 5 with scale 0.5 stores 2.5, which becomes 2 for int, while storing
            // success with scale 0.5 gives 0.5, which becomes 0.
            int value = storeResult ? commandResult : commandResult == 0 ? 0 : 1;
            double scaled = value * this.scale;
            NBTBase tag;
            if ("byte".equals(this.type)) {
                // Java narrows the double through int first, so 300.0 stored as byte wraps to 44.
                tag = new NBTTagByte((byte) scaled);
            } else if ("short".equals(this.type)) {
                tag = new NBTTagShort((short) scaled);
            } else if ("int".equals(this.type)) {
                tag = new NBTTagInt((int) scaled);
            } else if ("long".equals(this.type)) {
                tag = new NBTTagLong((long) scaled);
            } else if ("float".equals(this.type)) {
                tag = new NBTTagFloat((float) scaled);
            } else {
                tag = new NBTTagDouble(scaled);
            }

            NBTTagCompound data = target.read();
            // The data is written back only when the path set reports at least one change.
            if (path.set(data, tag) > 0) {
                target.write(data);
            }
        }
    }

    /**
     * Reads and writes the compound that CommandStorageApi keeps for this id on the given server.
     */
    private static final class StorageTarget implements DataTarget {
        private final MinecraftServer server;
        private final ResourceLocation id;

        private StorageTarget(MinecraftServer server, ResourceLocation id) {
            this.server = server;
            this.id = id;
        }

        @Override
        public NBTTagCompound read() {
            return CommandStorageApi.get(this.server, this.id);
        }

        @Override
        public void write(NBTTagCompound data) {
            CommandStorageApi.set(this.server, this.id, data);
        }

        @Override
        public String displayName() {
            return this.id.toString();
        }
    }

    private static final class BlockTarget implements DataTarget {
        private final World world;
        private final BlockPos position;

        private BlockTarget(World world, BlockPos position) {
            this.world = world;
            this.position = position;
        }

        /**
         * Serialises the block entity into a new compound. Each call looks the block entity up
         * again through getBlockEntity.
         */
        @Override
        public NBTTagCompound read() throws CommandException {
            return getBlockEntity(this.world, this.position).func_189515_b(new NBTTagCompound());
        }

        /**
         * The incoming data is copied, so the caller's compound is not altered. The tile's current
         * data is read again as the reference for the protected keys and for the unchanged check.
         */
        @Override
        public void write(NBTTagCompound data) throws CommandException {
            TileEntity tile = getBlockEntity(this.world, this.position);
            NBTTagCompound original = tile.func_189515_b(new NBTTagCompound());
            NBTTagCompound updated = data.func_74737_b();
            // The id and coordinate keys always keep the tile's own values. For example, a merge
            // that only sets x passes executeMerge's check but fails here as unchanged.
            preserveTag(updated, original, "id");
            preserveTag(updated, original, "x");
            preserveTag(updated, original, "y");
            preserveTag(updated, original, "z");
            if (updated.equals(original)) {
                throw new CommandException("commands.farmers_future_delight.data.unchanged");
            }
            // After loading the new data, the tile is marked, and a block update is sent with the
            // same state as both old and new, so the position is refreshed even though the block
            // itself stays the same.
            tile.func_145839_a(updated);
            tile.func_70296_d();
            IBlockState state = this.world.func_180495_p(this.position);
            this.world.func_184138_a(this.position, state, state, 3);
        }

        @Override
        public String displayName() {
            return this.position.toString();
        }
    }

    /**
     * Applies data to a selected entity. Players are refused, and the id and UUID keys are kept
     * from the entity's current data.
     */
    private static final class EntityTarget implements DataTarget {
        private final Entity entity;

        private EntityTarget(Entity entity) {
            this.entity = entity;
        }

        @Override
        public NBTTagCompound read() {
            return this.entity.func_189511_e(new NBTTagCompound());
        }

        @Override
        public void write(NBTTagCompound data) throws CommandException {
            if (this.entity instanceof EntityPlayer) {
                throw new CommandException("commands.farmers_future_delight.data.player_unsupported");
            }
            // The current data is re-serialised so that the preserved keys come from the live
            // entity, not from the compound that was edited.
            NBTTagCompound original = this.entity.func_189511_e(new NBTTagCompound());
            NBTTagCompound updated = data.func_74737_b();
            preserveTag(updated, original, "id");
            preserveTag(updated, original, "UUID");
            preserveTag(updated, original, "UUIDMost");
            preserveTag(updated, original, "UUIDLeast");
            if (updated.equals(original)) {
                throw new CommandException("commands.farmers_future_delight.data.unchanged");
            }
            this.entity.func_70020_e(updated);
        }

        @Override
        public String displayName() {
            return this.entity.func_70005_c_();
        }
    }
}
