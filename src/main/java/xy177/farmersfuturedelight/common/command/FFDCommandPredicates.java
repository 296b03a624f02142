/*
 * Takes over the vanilla execute command whenever its first word is a modern keyword, and runs its
 * own parser in place of the vanilla handling. The parser walks the words up to run and turns the
 * one starting sender into a list of ContextSender copies. as, at, in, positioned, rotated,
 * facing, anchored and align each map every context to zero or more new ones, and if and unless
 * filter them, while store clauses are set aside. After run, each store is bound once per
 * surviving context, the rest of the text is dispatched once per context, and that run's result or
 * success flag is written to the context's stores. Conditions cover scores, entities, dimensions,
 * loaded positions, biomes, blocks, block regions, NBT paths and JSON predicates read from the
 * world's data folder or the classpath.
 */
package xy177.farmersfuturedelight.common.command;

import com.google.common.util.concurrent.Futures;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.CommandExecuteAt;
import net.minecraft.command.CommandResultStats;
import net.minecraft.command.EntityNotFoundException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.api.CommandStorageApi;
import xy177.farmersfuturedelight.common.world.biome.FFDBiomeCompatibility;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * The class is subscribed to the Forge event bus under the mod id shown, so onCommand sees every
 * CommandEvent. It holds only static helpers and nested store types, and its private constructor
 * keeps it from being instantiated outside the class.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDCommandPredicates {
    /**
     * Gson is set up with the loot condition serializer for the whole LootCondition hierarchy, so
     * a JSON object carrying a condition key can be read as a registered condition. testNode uses
     * it only as a last fallback, after every predicate form handled by hand has missed.
     */
    private static final Gson CONDITION_GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(LootCondition.class, new LootConditionManager.Serializer())
            .create();

    private FFDCommandPredicates() {
    }

    /**
     * Reports a value as the sender's QUERY_RESULT stat. When the sender is one of this class's
     * contexts, it also records the value with success set to true. The run loop below asks each
     * context for its result and passes the dispatcher's count only as the fallback, so a value
     * recorded here during a nested run replaces that count.
     */
    public static void recordResult(ICommandSender sender, int result) {
        sender.func_174794_a(CommandResultStats.Type.QUERY_RESULT, result);
        if (sender instanceof ContextSender)
            ((ContextSender) sender).setCommandResult(result, true);
    }

    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // Only CommandExecuteAt is handled here. The first word must be one of the listed keywords
        // and at least two words must be present. Any other form, such as one that starts with an
        // entity selector, returns at once and vanilla handles it unchanged.
        if (!(event.getCommand() instanceof CommandExecuteAt)) return;
        String[] parsed = event.getParameters();
        if (parsed.length < 2 || (
                !"if".equals(parsed[0]) &&
                !"unless".equals(parsed[0]) &&
                !"as".equals(parsed[0]) &&
                !"at".equals(parsed[0]) &&
                !"in".equals(parsed[0]) &&
                !"positioned".equals(parsed[0]) &&
                !"align".equals(parsed[0]) &&
                !"rotated".equals(parsed[0]) &&
                !"facing".equals(parsed[0]) &&
                !"anchored".equals(parsed[0]) &&
                !"store".equals(parsed[0])
        )) return;
        // Cancelling the event keeps the vanilla execute handler from also running the same
        // parameters.
        event.setCanceled(true);
        MinecraftServer server = event.getSender().func_184102_h();
        // Off the server thread, the work is passed to func_152344_a and Futures.getUnchecked
        // blocks until that future completes, rethrowing any failure unchecked. With no server, or
        // when already on the server thread, the work runs inline.
        if (server != null && !server.func_152345_ab())
            Futures.getUnchecked(server.func_152344_a(() -> executeConditionalCommand(event.getSender(), parsed)));
        else
            executeConditionalCommand(event.getSender(), parsed);
    }

    /**
     * Parses and runs one execute command. contexts holds the senders still alive, and every
     * clause other than store replaces that list. A selector that matches three entities triples
     * it, while a failed if empties it, in which case nothing is dispatched and the reported total
     * is 0. Store clauses are only recorded during parsing and are bound to contexts after the
     * loop ends.
     */
    private static void executeConditionalCommand(ICommandSender sender, String[] parsed) {
        try {
            MinecraftServer server = sender.func_184102_h();
            // Without a server no selector can be resolved and no command can be dispatched, so
            // the whole command is rejected at once.
            if (server == null) throw new CommandException("commands.farmers_future_delight.predicate.unavailable");
            List<ContextSender> contexts = new ArrayList<>();
            // A sender that is already a ContextSender is reused as it is, so a nested execute
            // keeps the state its outer clauses applied. Any other sender is wrapped with its own
            // entity, world and position.
            contexts.add(sender instanceof ContextSender ? (ContextSender) sender
                    : new ContextSender(sender, sender.func_174793_f(), sender.func_130014_f_(), sender.func_174791_d()));
            List<ScoreStore> stores = new ArrayList<>();
            List<DataStore> dataStores = new ArrayList<>();

            int index = 0;
            // Clauses are consumed left to right until the word run. Each branch checks its own
            // word count, builds a new context list, and moves index forward by exactly the number
            // of words it used.
            while (index < parsed.length && !"run".equals(parsed[index])) {
                String keyword = parsed[index];
                // as and at each take one selector, and every context fans out to one copy per
                // matched entity. as builds the copies with withExecutor and at builds them with
                // at. Example: two contexts and a selector matching three entities give six
                // contexts, while a selector matching nothing gives an empty list.
                if ("as".equals(keyword) || "at".equals(keyword)) {
                    if (index + 1 >= parsed.length)
                        throw new CommandException("commands.farmers_future_delight.execute.usage");
                    List<ContextSender> changed = new ArrayList<>();
                    for (ContextSender context : contexts) {
                        for (Entity entity : getEntities(server, context, parsed[index + 1]))
                            changed.add("as".equals(keyword) ? context.withExecutor(entity) : context.at(entity));
                    }
                    contexts = changed;
                    index += 2;
                } else if ("in".equals(keyword)) {
                    if (index + 1 >= parsed.length)
                        throw new CommandException("commands.farmers_future_delight.execute.usage");
                    // Named or numeric dimensions are accepted. The id must be registered, and a
                    // null world from the server is reported as unloaded instead of being passed
                    // on to the contexts.
                    int dimension = parseDimensionId(parsed[index + 1]);
                    if (!DimensionManager.isDimensionRegistered(dimension))
                        throw new CommandException("commands.farmers_future_delight.execute.dimension_invalid", parsed[index + 1]);
                    WorldServer world = server.func_71218_a(dimension);
                    if (world == null) throw new CommandException("commands.farmers_future_delight.execute.dimension_unloaded", parsed[index + 1]);
                    List<ContextSender> changed = new ArrayList<>();
                    for (ContextSender context : contexts) changed.add(context.in(world));
                    contexts = changed;
                    index += 2;
                } else if ("positioned".equals(keyword)) {
                    if (index + 1 >= parsed.length)
                        throw new CommandException("commands.farmers_future_delight.execute.usage");
                    // positioned over keeps each context's exact x and z and replaces y with the
                    // heightmap top of its column. The column is found by flooring, so x = -0.5
                    // probes column -1 and x = 3.9 probes column 3.
                    if ("over".equals(parsed[index + 1])) {
                        if (index + 2 >= parsed.length)
                            throw new CommandException("commands.farmers_future_delight.execute.usage");
                        // The heightmap name is checked once, before any context is touched, so a
                        // bad name fails even when the context list is empty.
                        String heightmap = validateHeightmap(parsed[index + 2]);
                        List<ContextSender> changed = new ArrayList<>();
                        for (ContextSender context : contexts) {
                            Vec3d position = context.func_174791_d();
                            int x = (int) Math.floor(position.field_72450_a);
                            int z = (int) Math.floor(position.field_72449_c);
                            int groundY = getHeightmapHeight(context.func_130014_f_(), x, z, heightmap);
                            changed.add(context.positionedAt(new Vec3d(position.field_72450_a, groundY, position.field_72449_c)));
                        }
                        contexts = changed;
                        index += 3;
                    } else if ("as".equals(parsed[index + 1])) {
                        if (index + 2 >= parsed.length)
                            throw new CommandException("commands.farmers_future_delight.execute.usage");
                        List<ContextSender> changed = new ArrayList<>();
                        for (ContextSender context : contexts) {
                            for (Entity entity : getEntities(server, context, parsed[index + 2]))
                                changed.add(context.positionedAt(entity));
                        }
                        contexts = changed;
                        index += 3;
                    } else {
                        // The explicit form needs three coordinate words after positioned.
                        // Relative values are then resolved against each context's own position
                        // through positionedAtFeet.
                        if (index + 3 >= parsed.length)
                            throw new CommandException("commands.farmers_future_delight.execute.usage");
                        // Validate the coordinates once before applying them to each context.
                        validateCoordinates(parsed, index + 1, true);
                        List<ContextSender> changed = new ArrayList<>();
                        for (ContextSender context : contexts)
                            changed.add(context.positionedAtFeet(parseCoordinates(context, parsed, index + 1, true)));
                        contexts = changed;
                        index += 4;
                    }
                } else if ("rotated".equals(keyword)) {
                    if (index + 1 >= parsed.length)
                        throw new CommandException("commands.farmers_future_delight.execute.usage");
                    // rotated as copies each matched entity's two rotation fields into a new
                    // context. withRotation takes pitch before yaw, as the explicit branch below
                    // shows, and the entity fields are passed in that same order.
                    if ("as".equals(parsed[index + 1])) {
                        if (index + 2 >= parsed.length)
                            throw new CommandException("commands.farmers_future_delight.execute.usage");
                        List<ContextSender> changed = new ArrayList<>();
                        for (ContextSender context : contexts) {
                            for (Entity entity : getEntities(server, context, parsed[index + 2]))
                                changed.add(context.withRotation(entity.field_70125_A, entity.field_70177_z));
                        }
                        contexts = changed;
                        index += 3;
                    } else {
                        if (index + 2 >= parsed.length)
                            throw new CommandException("commands.farmers_future_delight.execute.usage");
                        // Reject an invalid rotation before any sender rotates.
                        CommandBase.func_175761_b(0.0D, parsed[index + 1], false);
                        CommandBase.func_175761_b(0.0D, parsed[index + 2], false);
                        List<ContextSender> changed = new ArrayList<>();
                        for (ContextSender context : contexts) {
                            // The yaw word is read first and the pitch word second, each resolved
                            // against the context's current value. Example: ~10 against a yaw of
                            // 90 gives 100, while a plain 45 ignores the current value.
                            double yaw = CommandBase.func_175761_b(context.getYaw(), parsed[index + 1], false);
                            double pitch = CommandBase.func_175761_b(context.getPitch(), parsed[index + 2], false);
                            changed.add(context.withRotation((float) pitch, (float) yaw));
                        }
                        contexts = changed;
                        index += 3;
                    }
                } else if ("facing".equals(keyword)) {
                    if (index + 1 >= parsed.length)
                        throw new CommandException("commands.farmers_future_delight.execute.usage");
                    // facing entity takes a selector and then an anchor. eyes adds func_70047_e to
                    // the entity's y before the target point is built, while feet uses the
                    // entity's y as it is. Each context turns once toward each matched entity.
                    if ("entity".equals(parsed[index + 1])) {
                        if (index + 3 >= parsed.length)
                            throw new CommandException("commands.farmers_future_delight.execute.usage");
                        boolean eyes = parseAnchor(parsed[index + 3]);
                        List<ContextSender> changed = new ArrayList<>();
                        for (ContextSender context : contexts) {
                            for (Entity entity : getEntities(server, context, parsed[index + 2])) {
                                double y = entity.field_70163_u + (eyes ? entity.func_70047_e() : 0.0D);
                                changed.add(context.facing(new Vec3d(entity.field_70165_t, y, entity.field_70161_v)));
                            }
                        }
                        contexts = changed;
                        index += 4;
                    } else {
                        if (index + 3 >= parsed.length)
                            throw new CommandException("commands.farmers_future_delight.execute.usage");
                        // Fixed coordinates are validated once for the whole list, then resolved
                        // against each context before that context turns toward the point.
                        validateCoordinates(parsed, index + 1, false);
                        List<ContextSender> changed = new ArrayList<>();
                        for (ContextSender context : contexts) changed.add(context.facing(parseCoordinates(context, parsed, index + 1, false)));
                        contexts = changed;
                        index += 4;
                    }
                } else if ("anchored".equals(keyword)) {
                    if (index + 1 >= parsed.length)
                        throw new CommandException("commands.farmers_future_delight.execute.usage");
                    // Only an anchor flag is recorded on each context, so the number of contexts
                    // never changes here.
                    boolean eyes = parseAnchor(parsed[index + 1]);
                    List<ContextSender> changed = new ArrayList<>();
                    for (ContextSender context : contexts) changed.add(context.withEyesAnchor(eyes));
                    contexts = changed;
                    index += 2;
                } else if ("align".equals(keyword)) {
                    if (index + 1 >= parsed.length)
                        throw new CommandException("commands.farmers_future_delight.execute.usage");
                    // Each listed axis is floored on its own. Example: align xz at (1.7, 64.5,
                    // -0.2) gives (1.0, 64.5, -1.0).
                    List<ContextSender> changed = new ArrayList<>();
                    for (ContextSender context : contexts)
                        changed.add(context.positionedAt(alignPosition(context.func_174791_d(), parsed[index + 1])));
                    contexts = changed;
                    index += 2;
                } else if ("store".equals(keyword)) {
                    if (index + 2 < parsed.length && "score".equals(parsed[index + 2])) {
                        ScoreStore store = parseScoreStore(parsed, index);
                        stores.add(store);
                        index += store.length;
                    } else {
                        DataStore store = parseDataStore(parsed, index);
                        dataStores.add(store);
                        index += store.length;
                    }
                } else if ("if".equals(keyword) || "unless".equals(keyword)) {
                    // The clause length is worked out from the words alone, so index moves forward
                    // correctly even when no context is left to evaluate. Each surviving context
                    // is then tested on its own.
                    List<ContextSender> matched = new ArrayList<>();
                    int conditionLength = getConditionLength(parsed, index);
                    if (index + conditionLength > parsed.length)
                        throw new CommandException("commands.farmers_future_delight.execute.usage");
                    for (ContextSender context : contexts) {
                        ConditionResult condition = evaluateCondition(server, context, parsed, index);
                        // A context is kept when its result equals the keyword's polarity: true
                        // for if, false for unless. Example: unless entity @e[type=cow] keeps a
                        // context only when no cow is found.
                        if (condition.matches == "if".equals(keyword)) matched.add(context);
                    }
                    contexts = matched;
                    index += conditionLength;
                } else {
                    throw new CommandException("commands.farmers_future_delight.execute.usage");
                }
            }

            // run must be followed by at least one word of nested command. A trailing run with
            // nothing after it is a usage error.
            if (index + 1 >= parsed.length || !"run".equals(parsed[index]))
                throw new CommandException("commands.farmers_future_delight.execute.usage");
            List<List<ResolvedScoreStore>> resolvedStores = new ArrayList<>();
            List<List<ResolvedDataStore>> resolvedDataStores = new ArrayList<>();
            // Score stores are bound for every context before any nested command runs.
            // resolvedStores.get(i) lines up with contexts.get(i) because both lists are filled in
            // the same order. A missing objective therefore fails the whole command before
            // anything is dispatched.
            if (!stores.isEmpty()) {
                for (ContextSender context : contexts) {
                    List<ResolvedScoreStore> resolved = new ArrayList<>();
                    for (ScoreStore store : stores) resolved.add(store.resolve(server, context));
                    resolvedStores.add(resolved);
                }
            }
            // Data stores are bound the same way. The original parsed array is passed along
            // because DataStore keeps only word indexes into it.
            if (!dataStores.isEmpty()) {
                for (ContextSender context : contexts) {
                    List<ResolvedDataStore> resolved = new ArrayList<>();
                    for (DataStore store : dataStores) resolved.add(store.resolve(server, context, parsed));
                    resolvedDataStores.add(resolved);
                }
            }
            // The nested command is rebuilt by joining the remaining words with single spaces, and
            // the dispatcher then parses it as one command line.
            String nested = String.join(" ", Arrays.copyOfRange(parsed, index + 1, parsed.length));
            int total = 0;
            boolean anySuccess = false;
            // Each context dispatches the same text on its own. clearCommandResult runs first, so
            // only a value recorded during this run replaces the dispatcher's returned count.
            // Example: three runs giving 1, 0 and 2 add up to a total of 3, and anySuccess is true
            // if any one of them succeeded.
            for (int i = 0; i < contexts.size(); i++) {
                ContextSender context = contexts.get(i);
                context.clearCommandResult();
                int fallback = server.func_71187_D().func_71556_a(context, nested);
                int result = context.getCommandResult(fallback);
                boolean success = context.didCommandSucceed(fallback);
                total += result;
                anySuccess |= success;
                // Each context's stores receive only that context's own result, not the running
                // total.
                if (!stores.isEmpty()) {
                    for (ResolvedScoreStore store : resolvedStores.get(i)) store.apply(result, success);
                }
                if (!dataStores.isEmpty()) {
                    for (ResolvedDataStore store : resolvedDataStores.get(i)) store.apply(result, success);
                }
            }
            // The outer sender receives the summed result as its SUCCESS_COUNT. A wrapping context
            // also records the total and the combined success flag, so chained executes can pass
            // the value outward.
            sender.func_174794_a(CommandResultStats.Type.SUCCESS_COUNT, total);
            if (sender instanceof ContextSender) ((ContextSender) sender).setCommandResult(total, anySuccess);
        } catch (CommandException exception) {
            TextComponentTranslation message = new TextComponentTranslation(exception.getMessage(), exception.func_74844_a());
            message.func_150256_b().func_150238_a(TextFormatting.RED);
            sender.func_145747_a(message);
            sender.func_174794_a(CommandResultStats.Type.SUCCESS_COUNT, 0);
            if (sender instanceof ContextSender) ((ContextSender) sender).setCommandResult(0, false);
        }
    }

    // A selector that finds no entity matches nothing, while a malformed selector still raises.
    private static List<Entity> getEntities(MinecraftServer server, ICommandSender sender, String selector)
            throws CommandException {
        try {
            return FFDCommandEntities.getEntities(server, sender, selector);
        } catch (EntityNotFoundException ignored) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns how many words an if or unless clause spans, counting the keyword itself, without
     * reading the world. Example: if block ~ ~ ~ stone covers if, block, three coordinates and the
     * id, which is 6. A score clause is 6 with matches or 7 with a comparison. A data clause is 5
     * for storage or entity and 7 for block.
     */
    private static int getConditionLength(String[] parsed, int index) throws CommandException {
        if (index + 1 >= parsed.length)
            throw new CommandException("commands.farmers_future_delight.execute.usage");
        String type = parsed[index + 1];
        if ("score".equals(type)) {
            if (index + 4 >= parsed.length)
                throw new CommandException("commands.farmers_future_delight.execute.usage");
            String operation = parsed[index + 4];
            if ("matches".equals(operation)) {
                if (index + 5 >= parsed.length)
                    throw new CommandException("commands.farmers_future_delight.execute.usage");
                // The range is parsed here only to reject a bad one before any context is tested.
                // The parsed value itself is thrown away.
                parseScoreRange(parsed[index + 5]);
                return 6;
            }
            // A comparison needs a second holder and a second objective, so the word at index + 6
            // must exist.
            if (isScoreOperation(operation) && index + 6 < parsed.length) return 7;
            throw new CommandException("commands.farmers_future_delight.execute.usage");
        }
        // These fixed lengths are not bounds-checked here. The caller compares index plus the
        // returned length against the array size.
        if ("predicate".equals(type) || "entity".equals(type) || "dimension".equals(type)) return 3;
        if ("loaded".equals(type)) return 5;
        if ("biome".equals(type)) return 6;
        if ("block".equals(type)) return 6;
        if ("blocks".equals(type)) return 12;
        if ("data".equals(type)) {
            int changed = index + 2;
            if (changed >= parsed.length)
                throw new CommandException("commands.farmers_future_delight.execute.usage");
            if ("storage".equals(parsed[changed])) return 5;
            if ("entity".equals(parsed[changed])) return 5;
            if ("block".equals(parsed[changed])) return 7;
        }
        throw new CommandException("commands.farmers_future_delight.execute.usage");
    }

    /**
     * The clause store result|success score <targets> <objective> always spans five words. The
     * stored flag is true for result and false for success.
     */
    private static ScoreStore parseScoreStore(String[] parsed, int index) throws CommandException {
        if (index + 4 >= parsed.length || (!"result".equals(parsed[index + 1]) &&
                !"success".equals(parsed[index + 1])) || !"score".equals(parsed[index + 2]))
            throw new CommandException("commands.farmers_future_delight.execute.usage");
        return new ScoreStore("result".equals(parsed[index + 1]), parsed[index + 3], parsed[index + 4], 5);
    }

    private static DataStore parseDataStore(String[] parsed, int index) throws CommandException {
        if (index + 2 >= parsed.length || (!"result".equals(parsed[index + 1]) && !"success".equals(parsed[index + 1])))
            throw new CommandException("commands.farmers_future_delight.execute.usage");
        // An optional word data between result or success and the target is skipped. So store
        // result data block ... and store result block ... give targets that start one word apart.
        int targetStart = index + ("data".equals(parsed[index + 2]) ? 3 : 2);
        // The target's word count comes from the shared data command code. The NBT path, the
        // numeric type and the scale follow it in that order.
        int targetLength = CommandData.getExecuteStoreTargetLength(parsed, targetStart);
        int pathIndex = targetStart + targetLength;
        int typeIndex = pathIndex + 1;
        int scaleIndex = pathIndex + 2;
        if (scaleIndex >= parsed.length)
            throw new CommandException("commands.farmers_future_delight.execute.usage");
        String numericType = parsed[typeIndex];
        if (!"byte".equals(numericType) && !"short".equals(numericType) && !"int".equals(numericType) &&
                !"long".equals(numericType) && !"float".equals(numericType) && !"double".equals(numericType))
            throw new CommandException("commands.farmers_future_delight.execute.usage");
        // The scale is only checked here, and the value itself is thrown away. NaN and infinities
        // are turned into the same invalid-scale error as text that is not a number.
        try {
            double scale = Double.parseDouble(parsed[scaleIndex]);
            if (!Double.isFinite(scale)) throw new NumberFormatException();
        } catch (NumberFormatException exception) {
            throw new CommandException("commands.farmers_future_delight.execute.invalid_scale",
                    parsed[scaleIndex]);
        }
        // length counts from the store word through the scale. Example: for store result block 1 2
        // 3 Items byte 1, targetStart is index + 2. If the block target spans four words, the path
        // is at index + 6, the type at index + 7, the scale at index + 8, and length is 9.
        return new DataStore("result".equals(parsed[index + 1]), targetStart, pathIndex, typeIndex, scaleIndex,
                scaleIndex - index + 1);
    }

    /**
     * This and the next two helpers forward unchanged to FFDCommandCoordinates.
     */
    private static BlockPos parseBlockPosition(ContextSender sender, String[] params, int index) throws CommandException {
        return FFDCommandCoordinates.parseBlockPosition(sender, params, index);
    }

    private static Vec3d parseCoordinates(ContextSender sender, String[] params, int index, boolean centerBlock)
            throws CommandException {
        return FFDCommandCoordinates.parse(sender, params, index, centerBlock);
    }

    private static void validateCoordinates(String[] params, int index, boolean centerBlock) throws CommandException {
        FFDCommandCoordinates.validate(params, index, centerBlock);
    }

    /**
     * Each of x, y and z may appear at most once, in any order. A repeat, any other character, or
     * an empty string throws invalid_axes. Flooring rounds toward negative infinity, so -0.2
     * becomes -1.0, not 0.
     */
    private static Vec3d alignPosition(Vec3d position, String axes) throws CommandException {
        boolean x = false;
        boolean y = false;
        boolean z = false;
        for (int i = 0; i < axes.length(); i++) {
            char axis = axes.charAt(i);
            if (axis == 'x' && !x) x = true;
            else if (axis == 'y' && !y) y = true;
            else if (axis == 'z' && !z) z = true;
            else throw new CommandException("commands.farmers_future_delight.execute.invalid_axes", axes);
        }
        if (!x && !y && !z) throw new CommandException("commands.farmers_future_delight.execute.invalid_axes", axes);
        return new Vec3d(
                x ? Math.floor(position.field_72450_a) : position.field_72450_a,
                y ? Math.floor(position.field_72448_b) : position.field_72448_b,
                z ? Math.floor(position.field_72449_c) : position.field_72449_c);
    }

    /**
     * Only the four listed heightmap names are accepted. The input is returned unchanged, so the
     * same string later drives getHeightmapHeight's switch.
     */
    private static String validateHeightmap(String value) throws CommandException {
        switch (value) {
            case "world_surface":
            case "ocean_floor":
            case "motion_blocking":
            case "motion_blocking_no_leaves":
                return value;
            default:
                throw new CommandException("commands.farmers_future_delight.execute.heightmap_invalid", value);
        }
    }

    /**
     * Scans the column from the top block down and returns one above the first block that matches
     * the heightmap, or the world's minimum y when nothing matches. world_surface counts any
     * non-air block, and ocean_floor counts solid materials. motion_blocking counts solid or
     * liquid blocks, and the no_leaves variant also passes over solid blocks of the excluded
     * material.
     */
    private static int getHeightmapHeight(World world, int x, int z, String heightmap) throws CommandException {
        int minimum = FFDHeightHooks.minY(world);
        int maximumExclusive = FFDHeightHooks.maxYExclusive(world);
        // Probe one coordinate in the column before treating missing scanned blocks as air.
        if (!world.func_175667_e(new BlockPos(x, minimum, z)))
            throw new CommandException("commands.farmers_future_delight.data.block_unloaded", x, minimum, z);
        for (int y = maximumExclusive - 1; y >= minimum; y--) {
            BlockPos position = new BlockPos(x, y, z);
            IBlockState state = world.func_180495_p(position);
            Material material = state.func_185904_a();
            boolean solid = material.func_76230_c();
            boolean liquid = material.func_76224_d();
            boolean match;
            switch (heightmap) {
                case "world_surface":
                    match = !state.func_177230_c().isAir(state, world, position);
                    break;
                case "ocean_floor":
                    match = solid;
                    break;
                case "motion_blocking":
                    match = solid || liquid;
                    break;
                case "motion_blocking_no_leaves":
                    match = (solid && material != Material.field_151584_j) || liquid;
                    break;
                default:
                    throw new CommandException("commands.farmers_future_delight.execute.heightmap_invalid", heightmap);
            }
            // Because the scan runs top down, the first match is the highest one. Example: grass
            // at y 63 under open sky gives 64.
            if (match) return y + 1;
        }
        // A column with no matching block falls back to the minimum y, so positioned over above a
        // void lands at the bottom of the world.
        return minimum;
    }

    /**
     * Tests one condition for one context and returns whether it matched together with its word
     * count. A context whose world is not a WorldServer is tested against the server's first
     * world. Every data source that is unloaded or missing raises an error rather than giving
     * false, except the loaded test itself.
     */
    private static ConditionResult evaluateCondition(MinecraftServer server, ContextSender sender, String[] parsed, int index)
            throws CommandException {
        String type = parsed[index + 1];
        World senderWorld = sender.func_130014_f_();
        WorldServer world = senderWorld instanceof WorldServer
                ? (WorldServer) senderWorld : server.field_71305_c[0];
        Entity executor = sender.func_174793_f();
        boolean matches;
        int length;
        // The loot context is built from the world plus the executor when there is one. A player
        // executor is attached a second time through func_186470_a, together with the value of its
        // func_184817_da. The predicate starts with an empty reference stack, so cycles are
        // detected from this root.
        if ("predicate".equals(type)) {
            LootContext.Builder builder = new LootContext.Builder(world);
            if (executor != null) builder.func_186472_a(executor);
            if (executor instanceof EntityPlayer) {
                EntityPlayer player = (EntityPlayer) executor;
                builder.func_186470_a(player).func_186469_a(player.func_184817_da());
            }
            matches = testPredicate(world, parseId(parsed[index + 2]), builder.func_186471_a(),
                    world.field_73012_v, new ArrayList<ResourceLocation>());
            length = 3;
        } else if ("entity".equals(type)) {
            // A selector that finds nothing makes the condition false, because the local wrapper
            // turns the not-found exception into an empty list.
            matches = !getEntities(server, sender, parsed[index + 2]).isEmpty();
            length = 3;
        } else if ("score".equals(type)) {
            if (index + 4 >= parsed.length)
                throw new CommandException("commands.farmers_future_delight.execute.usage");
            Scoreboard scoreboard = world.func_96441_U();
            // left is null when the holder has no entry in the objective. Any null side makes the
            // condition false, so unless score @s x matches 0.. passes for an unset score.
            Integer left = getScoreValue(scoreboard, server, sender, parsed[index + 2], parsed[index + 3]);
            String operation = parsed[index + 4];
            if ("matches".equals(operation)) {
                if (index + 5 >= parsed.length)
                    throw new CommandException("commands.farmers_future_delight.execute.usage");
                int[] range = parseScoreRange(parsed[index + 5]);
                // The bounds are inclusive. Example: a score of 5 matches 1..10 and 5 but not 6..
                // or ..4.
                matches = left != null && left >= range[0] && left <= range[1];
                length = 6;
            } else {
                if (index + 6 >= parsed.length)
                    throw new CommandException("commands.farmers_future_delight.execute.usage");
                Integer right = getScoreValue(scoreboard, server, sender, parsed[index + 5], parsed[index + 6]);
                matches = left != null && right != null && compareScores(left, right, operation);
                length = 7;
            }
        } else if ("dimension".equals(type)) {
            // Compares the dimension id of the world being tested with the named or numeric one.
            // For example, after in the_nether, dimension -1 is true.
            matches = world.field_73011_w.getDimension() == parseDimensionId(parsed[index + 2]);
            length = 3;
        } else if ("loaded".equals(type)) {
            // Only whether the one block is loaded is tested. No error is raised for an unloaded
            // position here, unlike block, blocks and data.
            BlockPos position = parseBlockPosition(sender, parsed, index + 2);
            matches = world.func_175667_e(position);
            length = 5;
        } else if ("biome".equals(type)) {
            BlockPos position = parseBlockPosition(sender, parsed, index + 2);
            // The biome id is checked against the compatibility table first, so an unknown id is
            // an error rather than a quiet false.
            ResourceLocation expected = parseId(parsed[index + 5]);
            if (!FFDBiomeCompatibility.isKnown(expected))
                throw new CommandException("commands.farmers_future_delight.execute.biome_unknown", expected);
            matches = FFDBiomeCompatibility.matches(world, position, expected);
            length = 6;
        } else if ("block".equals(type)) {
            if (index + 5 >= parsed.length)
                throw new CommandException("commands.farmers_future_delight.execute.usage");
            BlockPos position = parseBlockPosition(sender, parsed, index + 2);
            matches = testBlock(world, position, parsed[index + 5]);
            length = 6;
        } else if ("blocks".equals(type)) {
            // blocks needs the first corner, the second corner, the destination and the mode word,
            // and the mode sits at index + 11.
            if (index + 11 >= parsed.length)
                throw new CommandException("commands.farmers_future_delight.execute.usage");
            matches = testBlocks(world, sender, parsed, index + 2, parsed[index + 11]);
            length = 12;
        } else if ("data".equals(type)) {
            // changed walks past the source words until it rests on the NBT path: two words for
            // storage and entity, four for block and its coordinates. The condition holds when the
            // path selects at least one tag. Example: if data block 1 2 3 Items leaves changed at
            // index + 6, which gives a length of 7.
            int changed = index + 2;
            if (changed >= parsed.length)
                throw new CommandException("commands.farmers_future_delight.execute.usage");
            net.minecraft.nbt.NBTTagCompound root;
            if ("storage".equals(parsed[changed])) {
                if (changed + 2 >= parsed.length)
                    throw new CommandException("commands.farmers_future_delight.execute.usage");
                ResourceLocation storage = parseId(parsed[changed + 1]);
                root = CommandStorageApi.get(server, storage);
                changed += 2;
            } else if ("entity".equals(parsed[changed])) {
                if (changed + 2 >= parsed.length)
                    throw new CommandException("commands.farmers_future_delight.execute.usage");
                Entity target = FFDCommandEntities.getEntity(server, sender, parsed[changed + 1]);
                // The entity is written into a fresh compound, so its saved NBT can be searched
                // with the same path code as the other sources.
                root = target.func_189511_e(new net.minecraft.nbt.NBTTagCompound());
                changed += 2;
            } else if ("block".equals(parsed[changed])) {
                BlockPos position = parseBlockPosition(sender, parsed, changed + 1);
                // An unloaded position, or a block without a block entity, raises an error here
                // rather than giving false.
                if (!world.func_175667_e(position))
                    throw new CommandException("commands.farmers_future_delight.data.block_unloaded",
                            position.func_177958_n(), position.func_177956_o(), position.func_177952_p());
                net.minecraft.tileentity.TileEntity tile = world.func_175625_s(position);
                if (tile == null)
                    throw new CommandException("commands.farmers_future_delight.data.no_block_entity",
                            position.func_177958_n(), position.func_177956_o(), position.func_177952_p());
                root = tile.func_189515_b(new net.minecraft.nbt.NBTTagCompound());
                changed += 4;
            } else throw new CommandException("commands.farmers_future_delight.execute.usage");
            if (changed >= parsed.length)
                throw new CommandException("commands.farmers_future_delight.execute.usage");
            FFDNbtPath path;
            try {
                path = FFDNbtPath.parse(parsed[changed]);
            } catch (IllegalArgumentException exception) {
                throw new CommandException("commands.farmers_future_delight.data.invalid_path", parsed[changed]);
            }
            matches = !path.get(root).isEmpty();
            // length counts from the if or unless word through the path word.
            length = changed - index + 1;
        } else {
            throw new CommandException("commands.farmers_future_delight.execute.usage");
        }
        return new ConditionResult(matches, length);
    }

    /**
     * Loads a predicate by id and evaluates it. ids is used as a stack, so a predicate that
     * reaches itself through a string or a reference throws circular instead of recursing without
     * end. The id is popped in finally, so two siblings may both refer to the same predicate.
     */
    private static boolean testPredicate(WorldServer world, ResourceLocation id, LootContext context, Random random,
            List<ResourceLocation> stack) throws CommandException {
        if (stack.contains(id)) throw new CommandException("commands.farmers_future_delight.predicate.circular", id);
        stack.add(id);
        try {
            JsonElement document = readPredicate(world, id);
            return testNode(world, document, context, random, stack);
        } finally {
            stack.remove(stack.size() - 1);
        }
    }

    /**
     * Evaluates one predicate JSON node. An array is an implied AND that stops at the first false,
     * and an empty array is true. A bare string names another predicate, and an object with only
     * conditions is read as that array. Otherwise the type or condition key selects all_of,
     * any_of, inverted, reference, weather or time checks, and anything else goes to the loot
     * condition deserializer.
     */
    private static boolean testNode(WorldServer world, JsonElement node, LootContext context, Random random,
            List<ResourceLocation> stack) throws CommandException {
        if (node.isJsonArray()) {
            for (JsonElement child : node.getAsJsonArray())
                if (!testNode(world, child, context, random, stack)) return false;
            return true;
        }
        if (node.isJsonPrimitive() && node.getAsJsonPrimitive().isString())
            return testPredicate(world, parseId(node.getAsString()), context, random, stack);
        if (!node.isJsonObject())
            throw new CommandException("commands.farmers_future_delight.predicate.invalid");
        JsonObject object = node.getAsJsonObject();
        // The conditions wrapper is recognised only when neither type nor condition is present. An
        // object that carries one of those keys is read through that key instead.
        if (object.has("conditions") && !object.has("condition") && !object.has("type")) {
            JsonElement conditions = object.get("conditions");
            if (!conditions.isJsonArray())
                throw new CommandException("commands.farmers_future_delight.predicate.invalid");
            return testNode(world, conditions, context, random, stack);
        }
        // type wins when both keys are present. The chosen value must be a JSON primitive, which
        // is then read as a string.
        String key = object.has("type") ? "type" : "condition";
        if (!object.has(key) || !object.get(key).isJsonPrimitive())
            throw new CommandException("commands.farmers_future_delight.predicate.invalid");
        String type = object.get(key).getAsString();
        if ("minecraft:all_of".equals(type)) return testTerms(world, object, "terms", true, context, random, stack);
        if ("minecraft:any_of".equals(type)) return testTerms(world, object, "terms", false, context, random, stack);
        // inverted flips its single term. The term may be any node form, including an array or
        // another predicate's id.
        if ("minecraft:inverted".equals(type)) {
            JsonElement term = object.get("term");
            if (term == null) throw new CommandException("commands.farmers_future_delight.predicate.invalid");
            return !testNode(world, term, context, random, stack);
        }
        if ("minecraft:reference".equals(type)) {
            JsonElement name = object.get("name");
            if (name == null || !name.isJsonPrimitive())
                throw new CommandException("commands.farmers_future_delight.predicate.invalid");
            ResourceLocation reference = parseId(name.getAsString());
            return testPredicate(world, reference, context, random, stack);
        }
        // Weather and time checks are accepted with or without the minecraft namespace and are
        // handled here, not by the loot deserializer.
        if ("minecraft:weather_check".equals(type) || "weather_check".equals(type))
            return testWeatherCheck(world, object);
        if ("minecraft:time_check".equals(type) || "time_check".equals(type))
            return testTimeCheck(world, object);
        try {
            // Legacy registered conditions are delegated only after the forms above miss.
            JsonObject loot = object;
            // A type-keyed object is copied with type renamed to condition, because the
            // deserializer reads the condition key. The original object stays as it was. Example:
            // {type: x, chance: 0.5} becomes {chance: 0.5, condition: x}.
            if ("type".equals(key)) {
                loot = new JsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    if (!"type".equals(entry.getKey())) loot.add(entry.getKey(), entry.getValue());
                }
                loot.addProperty("condition", type);
            }
            LootCondition condition = CONDITION_GSON.fromJson(loot, LootCondition.class);
            // A null from the deserializer counts as false. Any runtime failure, whether an
            // unknown type or a bad field, is reported as invalid_type with the type text.
            return condition != null && condition.func_186618_a(random, context);
        } catch (RuntimeException exception) {
            throw new CommandException("commands.farmers_future_delight.predicate.invalid_type", type);
        }
    }

    /**
     * Both fields are checked as booleans before either one is compared, so a bad thundering value
     * raises an error even when raining already fails.
     */
    private static boolean testWeatherCheck(WorldServer world, JsonObject object) throws CommandException {
        if (object.has("raining") && (!object.get("raining").isJsonPrimitive() ||
                !object.getAsJsonPrimitive("raining").isBoolean()))
            throw new CommandException("commands.farmers_future_delight.predicate.invalid");
        if (object.has("thundering") && (!object.get("thundering").isJsonPrimitive() ||
                !object.getAsJsonPrimitive("thundering").isBoolean()))
            throw new CommandException("commands.farmers_future_delight.predicate.invalid");
        // An omitted condition leaves that weather axis unconstrained.
        if (object.has("raining") &&
                object.get("raining").getAsBoolean() != world.func_72896_J()) return false;
        return !object.has("thundering") ||
                object.get("thundering").getAsBoolean() == world.func_72911_I();
    }

    /**
     * A clock becomes required once type or clock is present. This object still has its type key
     * when it came in type-keyed, so that form must name the overworld clock. With a clock, the
     * time comes from func_72820_D on the server's world 0; without one, it comes from the world
     * being tested.
     */
    private static boolean testTimeCheck(WorldServer world, JsonObject object) throws CommandException {
        if (object.has("type") || object.has("clock")) {
            if (!object.has("clock") || !object.get("clock").isJsonPrimitive() ||
                    !object.getAsJsonPrimitive("clock").isString())
                throw new CommandException("commands.farmers_future_delight.predicate.invalid");
            ResourceLocation clock = parseId(object.get("clock").getAsString());
            // Only the overworld clock is supported.
            if (!new ResourceLocation("minecraft", "overworld").equals(clock))
                throw new CommandException("commands.farmers_future_delight.predicate.clock", clock);
        }
        JsonElement valueNode = object.get("value");
        if (valueNode == null) throw new CommandException("commands.farmers_future_delight.predicate.invalid");
        int[] range = parseIntRange(valueNode);
        long time = object.has("clock") ? world.func_73046_m().func_71218_a(0).func_72820_D()
                : world.func_72820_D();
        // A period must be a positive JSON number that parses as a long, so 0.5 or -1 is rejected.
        // time %= period then folds the clock into one cycle. Example: time 30000 with period
        // 24000 tests 6000.
        if (object.has("period")) {
            long period;
            try {
                JsonElement periodNode = object.get("period");
                if (!periodNode.isJsonPrimitive() || !periodNode.getAsJsonPrimitive().isNumber())
                    throw new NumberFormatException();
                period = Long.parseLong(periodNode.getAsString());
            } catch (RuntimeException exception) {
                throw new CommandException("commands.farmers_future_delight.predicate.invalid");
            }
            if (period <= 0L) throw new CommandException("commands.farmers_future_delight.predicate.invalid");
            time %= period;
        }
        int tested = (int) time;
        return tested >= range[0] && tested <= range[1];
    }

    /**
     * A plain number becomes an exact range. An object may give min, max or neither, so {} covers
     * every int. A decimal, a value out of int range or a reversed pair all turn into the generic
     * invalid error.
     */
    private static int[] parseIntRange(JsonElement node) throws CommandException {
        try {
            if (node.isJsonPrimitive() && node.getAsJsonPrimitive().isNumber()) {
                int exact = parseInteger(node);
                return new int[] {exact, exact};
            }
            if (!node.isJsonObject()) throw new NumberFormatException();
            JsonObject object = node.getAsJsonObject();
            // Each omitted range bound is unbounded.
            int min = object.has("min") ? parseInteger(object.get("min")) : Integer.MIN_VALUE;
            int max = object.has("max") ? parseInteger(object.get("max")) : Integer.MAX_VALUE;
            if (min > max) throw new NumberFormatException();
            return new int[] {min, max};
        } catch (RuntimeException exception) {
            throw new CommandException("commands.farmers_future_delight.predicate.invalid");
        }
    }

    /**
     * The node must be a JSON number whose text parses as an int, so 1.5 or 3000000000 throws
     * NumberFormatException. Callers turn that into a CommandException.
     */
    private static int parseInteger(JsonElement node) {
        if (node == null || !node.isJsonPrimitive() || !node.getAsJsonPrimitive().isNumber())
            throw new NumberFormatException();
        return Integer.parseInt(node.getAsString());
    }

    /**
     * all_of returns false at the first false term, and any_of returns true at the first true one.
     * If the loop finishes, the conjunction flag is returned, so an empty all_of is true and an
     * empty any_of is false. Terms after the deciding one are not evaluated.
     */
    private static boolean testTerms(WorldServer world, JsonObject object, String field, boolean conjunction,
            LootContext context, Random random, List<ResourceLocation> stack) throws CommandException {
        JsonElement node = object.get(field);
        if (node == null || !node.isJsonArray())
            throw new CommandException("commands.farmers_future_delight.predicate.invalid");
        JsonArray terms = node.getAsJsonArray();
        for (JsonElement term : terms) {
            boolean matches = testNode(world, term, context, random, stack);
            if (conjunction && !matches) return false;
            if (!conjunction && matches) return true;
        }
        return conjunction;
    }

    /**
     * Looks first under the data folder of the world's save directory, trying predicate and then
     * predicates, then on the classpath under /data with the same two folder names. The first file
     * found wins. Read or parse errors become invalid, and finding nothing becomes missing.
     */
    private static JsonElement readPredicate(WorldServer world, ResourceLocation id) throws CommandException {
        File dataRoot = new File(world.func_72860_G().func_75765_b(), "data");
        try {
            // The separator is added to the root path, so a sibling folder that shares the prefix,
            // such as data2, does not pass the startsWith check.
            String root = dataRoot.getCanonicalPath() + File.separator;
            for (String directory : new String[] {"predicate", "predicates"}) {
                File file = new File(dataRoot, id.func_110624_b() + File.separator + directory
                        + File.separator + id.func_110623_a() + ".json");
                // Reject ids that escape the world's data directory.
                if (!file.getCanonicalPath().startsWith(root))
                    throw new CommandException("commands.farmers_future_delight.predicate.invalid_id", id);
                // A candidate path that exists but is not a regular file is skipped, and the next
                // folder name is tried.
                if (file.isFile()) {
                    try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                        return new JsonParser().parse(reader);
                    }
                }
            }
            for (String directory : new String[] {"predicate", "predicates"}) {
                String resourcePath = "/data/" + id.func_110624_b() + "/" + directory
                        + "/" + id.func_110623_a() + ".json";
                // The absolute resource path is resolved from the classpath root, not from this
                // class's package. A null stream just moves on to the next folder name.
                try (InputStream input = FFDCommandPredicates.class.getResourceAsStream(resourcePath)) {
                    if (input == null) continue;
                    try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
                        return new JsonParser().parse(reader);
                    }
                }
            }
        } catch (CommandException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new CommandException("commands.farmers_future_delight.predicate.invalid", id);
        }
        throw new CommandException("commands.farmers_future_delight.predicate.missing", id);
    }

    /**
     * A failure while building the ResourceLocation becomes an invalid-id error that carries the
     * raw text.
     */
    private static ResourceLocation parseId(String value) throws CommandException {
        try {
            return new ResourceLocation(value);
        } catch (RuntimeException exception) {
            throw new CommandException("commands.farmers_future_delight.predicate.invalid_id", value);
        }
    }

    /**
     * The three vanilla names map to 0, -1 and 1, with or without the namespace, and anything else
     * must be an integer. Whether that id exists is left to callers: in checks it, while the
     * dimension condition only compares.
     */
    private static int parseDimensionId(String value) throws CommandException {
        if ("minecraft:overworld".equals(value) || "overworld".equals(value)) return 0;
        if ("minecraft:the_nether".equals(value) || "the_nether".equals(value)) return -1;
        if ("minecraft:the_end".equals(value) || "the_end".equals(value)) return 1;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            throw new CommandException("commands.farmers_future_delight.execute.dimension_invalid", value);
        }
    }

    private static boolean parseAnchor(String value) throws CommandException {
        if ("feet".equals(value)) return false;
        if ("eyes".equals(value)) return true;
        throw new CommandException("commands.farmers_future_delight.execute.invalid_anchor", value);
    }

    /**
     * An unknown objective raises an error. A holder with no entry gives null rather than zero, so
     * callers can treat an unset score as never matching.
     */
    private static Integer getScoreValue(Scoreboard scoreboard, MinecraftServer server, ICommandSender sender,
            String holder, String objectiveName) throws CommandException {
        ScoreObjective objective = scoreboard.func_96518_b(objectiveName);
        if (objective == null)
            throw new CommandException("commands.farmers_future_delight.execute.score_objective", objectiveName);
        // Selectors resolve to the entity's score holder, plain tokens go through the player name lookup.
        String name = holder.startsWith("@")
                ? FFDCommandEntities.scoreHolder(FFDCommandEntities.getEntity(server, sender, holder))
                : CommandBase.func_184891_e(server, sender, holder);
        // The entry check keeps an absent score apart from one that is set to zero.
        if (!scoreboard.func_178819_b(name, objective)) return null;
        Score score = scoreboard.func_96529_a(name, objective);
        return score.func_96652_c();
    }

    /**
     * Accepts n, n.., ..n or a..b, and both bounds are inclusive. An open side becomes the int
     * extreme. Example: 5 gives [5, 5], 3.. gives [3, MAX], and ..-1 gives [MIN, -1], while 5..3,
     * .. and 1..2..3 are rejected.
     */
    private static int[] parseScoreRange(String text) throws CommandException {
        int divider = text.indexOf("..");
        try {
            if (divider < 0) {
                int exact = Integer.parseInt(text);
                return new int[] {exact, exact};
            }
            // Reject a second divider before checking the bounds.
            if (text.indexOf("..", divider + 2) >= 0) throw new NumberFormatException();
            String minimum = text.substring(0, divider);
            String maximum = text.substring(divider + 2);
            // Reject a range with neither bound.
            if (minimum.isEmpty() && maximum.isEmpty()) throw new NumberFormatException();
            int low = minimum.isEmpty() ? Integer.MIN_VALUE : Integer.parseInt(minimum);
            int high = maximum.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(maximum);
            if (low > high) throw new NumberFormatException();
            return new int[] {low, high};
        } catch (NumberFormatException exception) {
            throw new CommandException("commands.farmers_future_delight.execute.score_range", text);
        }
    }

    /**
     * Takes the same five operators that isScoreOperation allows during length counting. Any other
     * text raises score_operation.
     */
    private static boolean compareScores(int left, int right, String operation) throws CommandException {
        switch (operation) {
            case "<":
                return left < right;
            case "<=":
                return left <= right;
            case "=":
                return left == right;
            case ">=":
                return left >= right;
            case ">":
                return left > right;
            default:
                throw new CommandException("commands.farmers_future_delight.execute.score_operation", operation);
        }
    }

    private static boolean isScoreOperation(String value) {
        return "<".equals(value) || "<=".equals(value) || "=".equals(value)
                || ">=".equals(value) || ">".equals(value);
    }

    /**
     * Parsed form of a score store. It holds the target text and the objective name until a
     * context exists to resolve them, along with the word count the clause loop moves forward by.
     */
    private static final class ScoreStore {
        private final boolean storeResult;
        private final String targets;
        private final String objectiveName;
        private final int length;

        private ScoreStore(boolean storeResult, String targets, String objectiveName, int length) {
            this.storeResult = storeResult;
            this.targets = targets;
            this.objectiveName = objectiveName;
            this.length = length;
        }

        private ResolvedScoreStore resolve(MinecraftServer server, ContextSender sender) throws CommandException {
            Scoreboard scoreboard = sender.func_130014_f_().func_96441_U();
            // Validate the objective before the nested command runs.
            ScoreObjective objective = scoreboard.func_96518_b(objectiveName);
            if (objective == null)
                throw new CommandException("commands.farmers_future_delight.execute.score_objective", objectiveName);
            return new ResolvedScoreStore(scoreboard, objective, resolveTargets(server, sender), storeResult);
        }

        // Score-store targets resolve before the nested command runs.
        private List<String> resolveTargets(MinecraftServer server, ContextSender sender) throws CommandException {
            List<String> holders = new ArrayList<>();
            // * gathers the holder of each score the board lists, with duplicates dropped in
            // first-seen order by the LinkedHashSet. A selector expands to one score holder per
            // matched entity, and any other text is used as a literal holder name.
            if ("*".equals(targets)) {
                LinkedHashSet<String> players = new LinkedHashSet<>();
                for (Score score : sender.func_130014_f_().func_96441_U().func_96528_e())
                    players.add(score.func_96653_e());
                holders.addAll(players);
            } else if (targets.startsWith("@")) {
                for (Entity entity : FFDCommandEntities.getEntities(server, sender, targets))
                    holders.add(FFDCommandEntities.scoreHolder(entity));
            } else {
                holders.add(targets);
            }
            return holders;
        }
    }

    /**
     * A score store bound to one context. The scoreboard, objective and holder list are fixed
     * before the nested run. apply writes the same value to every holder, so a holder list with no
     * entries writes nothing.
     */
    private static final class ResolvedScoreStore {
        private final Scoreboard scoreboard;
        private final ScoreObjective objective;
        private final List<String> targets;
        private final boolean storeResult;

        private ResolvedScoreStore(Scoreboard scoreboard, ScoreObjective objective, List<String> targets,
                boolean storeResult) {
            this.scoreboard = scoreboard;
            this.objective = objective;
            this.targets = targets;
            this.storeResult = storeResult;
        }

        private void apply(int result, boolean success) {
            // result stores the run's result, while success stores 1 or 0. Example: a successful
            // run that returns 4 writes 4 for result and 1 for success.
            int score = storeResult ? result : (success ? 1 : 0);
            for (String target : this.targets)
                scoreboard.func_96529_a(target, objective).func_96647_c(score);
        }
    }

    /**
     * Splits text of the form id[props]{nbt} at the first [ and the first {. The id must be
     * registered, properties must follow the id directly and close before any NBT, and NBT must
     * follow at once and end the text. A match needs the same block, then the property test, then
     * an NBT match through FFDNbtPath.matchesCompound.
     */
    private static boolean testBlock(WorldServer world, BlockPos position, String text) throws CommandException {
        if (!world.func_175667_e(position))
            throw new CommandException("commands.farmers_future_delight.data.block_unloaded",
                    position.func_177958_n(), position.func_177956_o(), position.func_177952_p());
        int properties = text.indexOf('[');
        int data = text.indexOf('{');
        // A { that comes before any [ means there are no properties. This keeps a bracket inside
        // the NBT, as in chest{Items:[]}, from being read as a property list.
        if (data >= 0 && (properties < 0 || data < properties)) properties = -1;
        int idEnd = text.length();
        if (properties >= 0) idEnd = Math.min(idEnd, properties);
        if (data >= 0) idEnd = Math.min(idEnd, data);
        ResourceLocation id = parseBlockId(text.substring(0, idEnd));
        if (!Block.field_149771_c.func_148741_d(id))
            throw new CommandException("commands.farmers_future_delight.execute.block_unknown", id);
        Block block = Block.field_149771_c.func_82594_a(id);
        int close = -1;
        if (properties >= 0) {
            close = text.indexOf(']', properties + 1);
            if (close < 0 || properties != idEnd || (data >= 0 && data < close))
                throw new CommandException("commands.farmers_future_delight.execute.block_invalid", text);
        }
        // dataStart is where any NBT would have to begin: right after the ] or right after the id.
        // Example: for oak_log[axis=y]{}, dataStart equals the index of {.
        int dataStart = close >= 0 ? close + 1 : idEnd;
        if ((data >= 0 && data != dataStart) || (data < 0 && dataStart != text.length()))
            throw new CommandException("commands.farmers_future_delight.execute.block_invalid", text);
        if (properties < 0 && idEnd != text.length() && data < 0)
            throw new CommandException("commands.farmers_future_delight.execute.block_invalid", text);
        IBlockState state = world.func_180495_p(position);
        // A different block returns false before the properties or the NBT are parsed. Errors in
        // those parts are therefore raised only when the block itself matches.
        if (state.func_177230_c() != block) return false;
        if (properties >= 0) {
            try {
                // The text between the brackets goes to CommandBase's block state predicate parser
                // for this block. Any failure there becomes block_invalid.
                if (!CommandBase.func_190791_b(block, text.substring(properties + 1, close)).apply(state))
                    return false;
            } catch (Exception exception) {
                throw new CommandException("commands.farmers_future_delight.execute.block_invalid", text);
            }
        }
        if (data < 0) return true;
        if (!text.endsWith("}"))
            throw new CommandException("commands.farmers_future_delight.execute.block_invalid", text);
        NBTTagCompound expected;
        try {
            expected = JsonToNBT.func_180713_a(text.substring(data));
        } catch (Exception exception) {
            // Malformed SNBT is only reported once the block and its state match.
            throw new CommandException("commands.farmers_future_delight.execute.block_invalid", text);
        }
        net.minecraft.tileentity.TileEntity tile = world.func_175625_s(position);
        // When NBT is asked for but the position has no block entity, the result is false, not an
        // error.
        if (tile == null) return false;
        NBTTagCompound actual = tile.func_189515_b(new NBTTagCompound());
        return FFDNbtPath.matchesCompound(expected, actual);
    }

    /**
     * Compares a source box with a box of the same size at the destination, block by block in y,
     * z, x order, and returns false at the first difference. masked skips source air, so only
     * non-air blocks must match. States must be equal. Where the source has a block entity, the
     * target needs one of the same class whose NBT is equal once the id and position keys are
     * removed.
     */
    private static boolean testBlocks(WorldServer world, ContextSender sender, String[] params, int index, String mode)
            throws CommandException {
        if (!"all".equals(mode) && !"masked".equals(mode))
            throw new CommandException("commands.farmers_future_delight.execute.block_invalid", mode);
        BlockPos first = parseBlockPosition(sender, params, index);
        BlockPos second = parseBlockPosition(sender, params, index + 3);
        BlockPos destination = parseBlockPosition(sender, params, index + 6);
        int minX = Math.min(first.func_177958_n(), second.func_177958_n());
        int minY = Math.min(first.func_177956_o(), second.func_177956_o());
        int minZ = Math.min(first.func_177952_p(), second.func_177952_p());
        int maxX = Math.max(first.func_177958_n(), second.func_177958_n());
        int maxY = Math.max(first.func_177956_o(), second.func_177956_o());
        int maxZ = Math.max(first.func_177952_p(), second.func_177952_p());
        // Spans are computed as longs, so a box from the minimum to the maximum int cannot
        // overflow. Each side and the volume are capped at 32768 blocks, so 32x32x32 passes while
        // 33x32x32, which is 33792, fails.
        long spanX = (long) maxX - minX + 1L;
        long spanY = (long) maxY - minY + 1L;
        long spanZ = (long) maxZ - minZ + 1L;
        int limit = 32768;
        if (spanX > limit || spanY > limit || spanZ > limit || spanX * spanY * spanZ > limit)
            throw new CommandException("commands.farmers_future_delight.execute.blocks_too_large", limit);
        // The far corner of the destination box is checked against 30000000 on every axis. Only
        // that upper side is checked.
        long outX = (long) destination.func_177958_n() + spanX - 1L;
        long outY = (long) destination.func_177956_o() + spanY - 1L;
        long outZ = (long) destination.func_177952_p() + spanZ - 1L;
        if (outX > 30000000L || outY > 30000000L || outZ > 30000000L)
            throw new CommandException("commands.farmers_future_delight.execute.block_invalid", destination);
        for (int y = minY; y <= maxY; y++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    BlockPos source = new BlockPos(x, y, z);
                    if (!world.func_175667_e(source))
                        throw new CommandException("commands.farmers_future_delight.data.block_unloaded", x, y, z);
                    IBlockState sourceState = world.func_180495_p(source);
                    if ("masked".equals(mode) && sourceState.func_177230_c() == Blocks.field_150350_a) continue;
                    // Each destination block is the source block's offset from the box minimum,
                    // added to the destination corner. Example: source (12, 64, 5) in a box
                    // starting at (10, 60, 5) with destination (0, 0, 0) is compared with (2, 4,
                    // 0).
                    long dx = (long) destination.func_177958_n() + x - minX;
                    long dy = (long) destination.func_177956_o() + y - minY;
                    long dz = (long) destination.func_177952_p() + z - minZ;
                    BlockPos target = new BlockPos((int) dx, (int) dy, (int) dz);
                    // Loaded checks run for each block, so a box that reaches into unloaded
                    // terrain raises an error instead of giving a partial answer.
                    if (!world.func_175667_e(target))
                        throw new CommandException("commands.farmers_future_delight.data.block_unloaded", dx, dy, dz);
                    if (!sourceState.equals(world.func_180495_p(target))) return false;
                    TileEntity sourceTile = world.func_175625_s(source);
                    if (sourceTile != null) {
                        TileEntity targetTile = world.func_175625_s(target);
                        if (targetTile == null || sourceTile.getClass() != targetTile.getClass()) return false;
                        // Compare block-entity NBT ignoring its id and position.
                        NBTTagCompound sourceNbt = sourceTile.func_189515_b(new NBTTagCompound());
                        NBTTagCompound targetNbt = targetTile.func_189515_b(new NBTTagCompound());
                        for (String key : new String[] {"id", "x", "y", "z"}) {
                            sourceNbt.func_82580_o(key);
                            targetNbt.func_82580_o(key);
                        }
                        if (!sourceNbt.equals(targetNbt)) return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Works like parseId but reports the block_invalid key with the raw text.
     */
    private static ResourceLocation parseBlockId(String text) throws CommandException {
        try {
            return new ResourceLocation(text);
        } catch (RuntimeException exception) {
            throw new CommandException("commands.farmers_future_delight.execute.block_invalid", text);
        }
    }

    /**
     * Keeps only word indexes into the parsed array. resolve hands that same array back to the
     * data command code, so it must be the array these indexes came from.
     */
    private static final class DataStore {
        private final boolean storeResult;
        private final int targetStart;
        private final int pathIndex;
        private final int typeIndex;
        private final int scaleIndex;
        private final int length;

        private DataStore(boolean storeResult, int targetStart, int pathIndex, int typeIndex,
                int scaleIndex, int length) {
            this.storeResult = storeResult;
            this.targetStart = targetStart;
            this.pathIndex = pathIndex;
            this.typeIndex = typeIndex;
            this.scaleIndex = scaleIndex;
            this.length = length;
        }

        // Store targets resolve before the nested command runs.
        private ResolvedDataStore resolve(MinecraftServer server, ContextSender sender, String[] parsed)
                throws CommandException {
            return new ResolvedDataStore(CommandData.createExecuteStoreTarget(server, sender, parsed, targetStart,
                    pathIndex, typeIndex, scaleIndex), storeResult);
        }
    }

    /**
     * A data store bound to one context. It writes either the run's result or a 1/0 success flag
     * through the prepared target. Example: for a failed run, success mode stores 0.
     */
    private static final class ResolvedDataStore {
        private final CommandData.ExecuteStoreTarget target;
        private final boolean storeResult;

        private ResolvedDataStore(CommandData.ExecuteStoreTarget target, boolean storeResult) {
            this.target = target;
            this.storeResult = storeResult;
        }

        private void apply(int result, boolean success) {
            try {
                this.target.apply(this.storeResult ? result : (success ? 1 : 0), true);
            } catch (CommandException ignored) {
                // A failed store is ignored.
            }
        }
    }
}
