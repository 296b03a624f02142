/*
 * Keeps a saved queue of function targets in due-time order and runs each target once the first
 * world's func_82737_E value reaches its due time. schedule and clear change the queue held by a
 * WorldSavedData instance that get fetches or creates on the server's first world. onServerTick
 * removes every due entry at the end of each server tick and passes its target to executeTarget. A
 * target starting with "#" names a tag JSON file under the world's data folder, which readTag
 * expands recursively into function ids; any other target is a single function id.
 */
package xy177.farmersfuturedelight.common.scheduler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;

import net.minecraft.advancements.FunctionManager;
import net.minecraft.command.FunctionObject;
import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.common.FFDConfig;

public final class FFDFunctionScheduler extends WorldSavedData
{
    private static final String DATA_NAME = "ffd_scheduled_functions";
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Earlier due time wins, and equal due times fall back to sequence. Two entries due at tick
     * 100 with sequences 3 and 5 therefore run 3 first, which keeps insertion order where
     * PriorityQueue alone would not.
     */
    private static final Comparator<ScheduledFunction> ENTRY_ORDER = Comparator
            .comparingLong((ScheduledFunction entry) -> entry.dueTime)
            .thenComparingLong(entry -> entry.sequence);

    /**
     * The heap's iteration order is not sorted, so func_189551_b sorts a copy and getTargets
     * follows the heap layout.
     */
    private final Queue<ScheduledFunction> entries = new PriorityQueue<>(ENTRY_ORDER);
    /**
     * Counter handed out post-increment, so the first entry gets 0. func_76184_a resets it and
     * renumbers loaded entries in list order, so sequences are not themselves saved.
     */
    private long nextSequence;

    public FFDFunctionScheduler(String name)
    {
        super(name);
    }

    /**
     * Returns the due tick, which is the current func_82737_E value plus delay. A zero or negative
     * delay gives a due time at or before now, so the entry runs at the next END-phase tick
     * handler. Math.addExact throws ArithmeticException instead of wrapping when the sum overflows
     * a long.
     */
    public static long schedule(MinecraftServer server, String target, long delay, boolean replace)
    {
        WorldServer world = server.field_71305_c[0];
        FFDFunctionScheduler data = get(world);
        long dueTime = Math.addExact(world.func_82737_E(), delay);
        if (replace)
        {
            // With replace, every queued entry for this exact target string is dropped, whatever
            // its due time.
            data.entries.removeIf(entry -> entry.target.equals(target));
        }
        else if (data.entries.stream().anyMatch(entry -> entry.target.equals(target) && entry.dueTime == dueTime))
        {
            // No-op for an exact duplicate when replacing is not requested.
            return dueTime;
        }

        // func_76185_a is called after each change to the queue, as in clear and onServerTick.
        data.entries.add(new ScheduledFunction(target, dueTime, data.nextSequence++));
        data.func_76185_a();
        return dueTime;
    }

    /**
     * Matching is exact string equality, so "#a:b" and "a:b" are separate targets. The return
     * value counts removed entries, and zero means nothing changed.
     */
    public static int clear(MinecraftServer server, String target)
    {
        FFDFunctionScheduler data = get(server.field_71305_c[0]);
        int previousSize = data.entries.size();
        data.entries.removeIf(entry -> entry.target.equals(target));
        int removed = previousSize - data.entries.size();

        if (removed > 0)
        {
            data.func_76185_a();
        }

        return removed;
    }

    public static boolean hasFunctionTag(MinecraftServer server, ResourceLocation tag)
    {
        // A fresh visited set is needed because readTag uses it as the current recursion path. A
        // non-null result also requires every required member to resolve.
        return readTag(server.field_71305_c[0], tag, new HashSet<>()) != null;
    }

    /**
     * Each target appears once even when it is queued several times, in the order the heap
     * iterates.
     */
    public static Set<String> getTargets(MinecraftServer server)
    {
        Set<String> targets = new LinkedHashSet<>();

        for (ScheduledFunction entry : get(server.field_71305_c[0]).entries)
        {
            targets.add(entry.target);
        }

        return targets;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event)
    {
        // Work is done only in the END phase on the server side, and only when the server and its
        // first world exist.
        if (event.phase != TickEvent.Phase.END || event.side.isClient())
        {
            return;
        }

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null)
        {
            return;
        }
        WorldServer[] worlds = server.field_71305_c;
        if (worlds == null || worlds.length == 0 || worlds[0] == null)
        {
            return;
        }
        WorldServer world = worlds[0];
        FFDFunctionScheduler data = get(world);
        long currentTime = world.func_82737_E();

        // Drains every entry due at or before the current time in one tick, so several overdue
        // entries all run together.
        while (!data.entries.isEmpty() && data.entries.peek().dueTime <= currentTime)
        {
            // The entry leaves the queue before it executes, so schedule or clear calls made by
            // the function see the queue without it.
            ScheduledFunction entry = data.entries.remove();
            data.func_76185_a();
            executeTarget(server, world, entry.target);
        }
    }

    /**
     * Replaces the whole queue. The list is read as compounds (NBT type 10), and an entry lacking
     * a string Target (type 8) or a long DueTime (type 4) is skipped without a warning.
     */
    @Override
    public void func_76184_a(NBTTagCompound compound)
    {
        this.entries.clear();
        this.nextSequence = 0L;

        NBTTagList list = compound.func_150295_c("Entries", 10);

        for (int index = 0; index < list.func_74745_c(); index++)
        {
            NBTTagCompound entry = list.func_150305_b(index);

            if (entry.func_150297_b("Target", 8) && entry.func_150297_b("DueTime", 4))
            {
                this.entries.add(new ScheduledFunction(entry.func_74779_i("Target"), entry.func_74763_f("DueTime"), this.nextSequence++));
            }
        }
    }

    /**
     * Writes a sorted copy so list order matches run order. func_76184_a assigns sequences in that
     * order, which keeps ties in the same order across a reload.
     */
    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound)
    {
        NBTTagList list = new NBTTagList();
        List<ScheduledFunction> orderedEntries = new ArrayList<>(this.entries);
        Collections.sort(orderedEntries, ENTRY_ORDER);

        for (ScheduledFunction entry : orderedEntries)
        {
            NBTTagCompound serialized = new NBTTagCompound();
            serialized.func_74778_a("Target", entry.target);
            serialized.func_74772_a("DueTime", entry.dueTime);
            list.func_74742_a(serialized);
        }

        compound.func_74782_a("Entries", list);
        return compound;
    }

    /**
     * Looks up the instance under DATA_NAME. If there is none, it passes a new empty one to
     * storage.func_75745_a, so later calls return that same object.
     */
    private static FFDFunctionScheduler get(WorldServer world)
    {
        MapStorage storage = world.getPerWorldStorage();
        FFDFunctionScheduler data = (FFDFunctionScheduler) storage.func_75742_a(FFDFunctionScheduler.class, DATA_NAME);
        if (data == null)
        {
            data = new FFDFunctionScheduler(DATA_NAME);
            storage.func_75745_a(DATA_NAME, data);
        }
        return data;
    }

    /**
     * For a plain target, any RuntimeException from parsing the id or running the function is
     * logged and swallowed, so the drain loop in onServerTick goes on to the next entry.
     */
    private static void executeTarget(MinecraftServer server, WorldServer world, String target)
    {
        if (target.startsWith("#"))
        {
            ResourceLocation tag;

            try
            {
                // A malformed tag id ends this entry quietly, without a log line.
                tag = new ResourceLocation(target.substring(1));
            }
            catch (RuntimeException exception)
            {
                return;
            }

            Set<ResourceLocation> visited = new HashSet<>();
            List<ResourceLocation> functions = readTag(world, tag, visited);

            if (functions == null)
            {
                LOGGER.warn("Skipping invalid scheduled function tag {}", tag);
                return;
            }

            for (ResourceLocation function : functions)
            {
                // Each function runs with a sender named by the full target, including the "#".
                executeFunction(server.func_193030_aL(), server, target, function);
            }

            return;
        }

        try
        {
            executeFunction(server.func_193030_aL(), server, target, new ResourceLocation(target));
        }
        catch (RuntimeException exception)
        {
            LOGGER.warn("Skipping invalid scheduled function target {}", target, exception);
        }
    }

    /**
     * An id that func_193058_a does not return a function for is skipped without a log line.
     */
    private static void executeFunction(FunctionManager manager, MinecraftServer server, String name, ResourceLocation id)
    {
        FunctionObject function = manager.func_193058_a(id);
        if (function != null)
        {
            manager.func_194019_a(function, new ScheduledFunctionSender(server, name));
        }
    }

    /**
     * Returns the tag's function ids in first-seen order without duplicates, or null when the tag
     * or any required member fails. Example: if tag A lists #B and #C, and both list #D, then D is
     * read twice but its functions appear once.
     */
    private static List<ResourceLocation> readTag(WorldServer world, ResourceLocation tag, Set<ResourceLocation> visited)
    {
        Set<ResourceLocation> functions = new LinkedHashSet<>();

        // visited holds only the tags on the current path, so a tag that refers back to itself
        // through any chain returns null here instead of recursing forever.
        if (!visited.add(tag))
        {
            return null;
        }

        File file = getTagFile(world, tag);

        try
        {
            // Refuses files that are missing or that resolve outside the data directory, before
            // anything is opened.
            if (!isFunctionTagFile(world, tag))
            {
                return null;
            }

            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
            {
                JsonElement parsed = new JsonParser().parse(reader);

                if (!parsed.isJsonObject())
                {
                    return null;
                }

                JsonObject object = parsed.getAsJsonObject();
                JsonElement valuesElement = object.get("values");

                if (valuesElement == null || !valuesElement.isJsonArray())
                {
                    return null;
                }

                JsonArray values = valuesElement.getAsJsonArray();

                // Each value is either a string or an object with a string "id" and an optional
                // boolean "required". Any other shape makes the whole tag invalid.
                for (JsonElement valueElement : values)
                {
                    String value;
                    boolean required = true;

                    if (valueElement.isJsonPrimitive() && valueElement.getAsJsonPrimitive().isString())
                    {
                        value = valueElement.getAsString();
                    }
                    else if (valueElement.isJsonObject())
                    {
                        JsonObject member = valueElement.getAsJsonObject();
                        JsonElement idElement = member.get("id");

                        if (idElement == null || !idElement.isJsonPrimitive() || !idElement.getAsJsonPrimitive().isString())
                        {
                            return null;
                        }

                        value = idElement.getAsString();

                        if (member.has("required"))
                        {
                            JsonElement requirement = member.get("required");

                            if (!requirement.isJsonPrimitive() || !requirement.getAsJsonPrimitive().isBoolean())
                            {
                                return null;
                            }

                            required = requirement.getAsBoolean();
                        }
                    }
                    else
                    {
                        return null;
                    }

                    // The "?" prefix is checked before "#", so "?#x" is an optional nested tag
                    // while "#?x" is not optional. It also overrides "required": true from the
                    // object form.
                    if (value.startsWith("?"))
                    {
                        required = false;
                        value = value.substring(1);
                    }

                    boolean nestedTag = value.startsWith("#");

                    if (nestedTag)
                    {
                        value = value.substring(1);
                    }

                    ResourceLocation id;

                    try
                    {
                        id = new ResourceLocation(value);
                    }
                    catch (RuntimeException exception)
                    {
                        return null;
                    }

                    // A nested tag that fails, including one that fails because of a cycle, is
                    // skipped when optional and fails this tag when required.
                    if (nestedTag)
                    {
                        List<ResourceLocation> nested = readTag(world, id, visited);

                        if (nested != null)
                        {
                            functions.addAll(nested);
                        }
                        else if (required)
                        {
                            return null;
                        }
                    }
                    else if (world.func_193037_A().func_193058_a(id) != null)
                    {
                        functions.add(id);
                    }
                    else if (required)
                    {
                        return null;
                    }
                }

                return new ArrayList<>(functions);
            }
        }
        catch (Exception exception)
        {
            LOGGER.warn("Unable to load scheduled function tag {}", tag, exception);
            return null;
        }
        finally
        {
            // Runs on every return path, so a tag can be read again in a separate branch, as in
            // the A, B, C, D example.
            visited.remove(tag);
        }
    }

    /**
     * Prefers data/<namespace>/tags/function/<path>.json and falls back to
     * data/tags/functions/<namespace>/<path>.json. The fallback is returned even if it does not
     * exist, so callers must check.
     */
    private static File getTagFile(WorldServer world, ResourceLocation tag)
    {
        File root = new File(world.func_72860_G().func_75765_b(), "data");
        File modern = new File(root, tag.func_110624_b() + "/tags/function/" + tag.func_110623_a() + ".json");
        return modern.isFile() ? modern
                : new File(root, "tags/functions/" + tag.func_110624_b() + "/" + tag.func_110623_a() + ".json");
    }

    private static boolean isFunctionTagFile(WorldServer world, ResourceLocation tag)
    {
        File root = new File(world.func_72860_G().func_75765_b(), "data");
        File file = getTagFile(world, tag);

        // The appended File.separator stops a sibling directory such as "data2" from passing the
        // prefix test for "data". Canonical paths resolve ".." segments, so a tag path like "../x"
        // fails.
        try
        {
            // The resolved file must stay inside the world's data directory.
            return file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        }
        catch (Exception exception)
        {
            return false;
        }
    }

    /**
     * Holds one queue entry and never changes after construction. Only target and dueTime are
     * saved.
     */
    private static final class ScheduledFunction
    {
        private final String target;
        private final long dueTime;
        private final long sequence;

        private ScheduledFunction(String target, long dueTime, long sequence)
        {
            this.target = target;
            this.dueTime = dueTime;
            this.sequence = sequence;
        }
    }

    /**
     * Runs command functions in the first world at the zero position, under the target's name.
     */
    private static final class ScheduledFunctionSender implements ICommandSender
    {
        private final MinecraftServer server;
        private final String name;

        private ScheduledFunctionSender(MinecraftServer server, String name)
        {
            this.server = server;
            this.name = name;
        }

        @Override
        public String func_70005_c_()
        {
            return this.name;
        }

        @Override
        public boolean func_70003_b(int permissionLevel, String commandName)
        {
            // commandName is ignored, and permission depends only on the level as judged by
            // FFDConfig.
            return FFDConfig.canScheduledFunctionUseCommand(permissionLevel);
        }

        @Override
        public World func_130014_f_()
        {
            return this.server.field_71305_c[0];
        }

        @Override
        public MinecraftServer func_184102_h()
        {
            return this.server;
        }

        @Override
        public BlockPos func_180425_c()
        {
            return BlockPos.field_177992_a;
        }

        @Override
        public Vec3d func_174791_d()
        {
            return Vec3d.field_186680_a;
        }
    }
}
