/*
 * Replaces block harvest drops on server worlds with items rolled from a per-block loot table
 * named `<namespace>:blocks/<path>`. That table is used only when it exists as a classpath asset
 * or as a file under the world's `data/loot_tables` directory. During each roll a thread-local
 * context holds the world, block state, tool copy and origin. Three conditions read that context:
 * `block_state_property`, `match_tool` and `location_check`, which take effect once
 * `registerConditions` has run. Existence checks are cached: the classpath cache lasts for the
 * whole run, while the world cache is cleared on a plain reload command and per world on unload.
 */
package xy177.farmersfuturedelight.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandReload;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.JsonUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootTable;
import net.minecraft.world.storage.loot.LootTableList;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.common.world.biome.FFDBiomeCompatibility;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDBlockLootTables {
    /**
     * Set only for the duration of one table roll and read by the conditions through `context()`;
     * the previous value is restored afterwards, so a nested roll on the same thread sees its own
     * context and the outer roll gets its own back.
     */
    private static final ThreadLocal<BlockLootContext> ACTIVE_CONTEXT = new ThreadLocal<BlockLootContext>();
    /**
     * Ids already passed through `registerTable`; `add` returning false turns every later call for
     * the same id into a no-op.
     */
    private static final Set<ResourceLocation> REGISTERED_TABLES = new HashSet<ResourceLocation>();
    /**
     * Maps a table id to whether `/assets/<namespace>/loot_tables/<path>.json` resolves on the
     * classpath; never cleared, because bundled assets do not change while running.
     */
    private static final Map<ResourceLocation, Boolean> BUILTIN_RESOURCE_CACHE = new HashMap<ResourceLocation, Boolean>();
    /**
     * Keys have the form `<absolute world directory>|<table id>` and hold negative results too, so
     * a table file added later is only seen after a reload or world unload clears its entry.
     */
    private static final Map<String, Boolean> WORLD_RESOURCE_CACHE = new HashMap<String, Boolean>();

    private FFDBlockLootTables() {
    }

    public static void registerConditions() {
        registerCondition(new BlockStateProperty.Serializer());
        registerCondition(new MatchTool.Serializer());
        registerCondition(new LocationCheck.Serializer());
    }

    /**
     * `func_186639_a` runs only when `func_186641_a` throws `IllegalArgumentException` for the
     * serializer's `func_186602_a` value; any other outcome leaves the serializer unregistered by
     * this call.
     */
    private static void registerCondition(LootCondition.Serializer<?> serializer) {
        try {
            LootConditionManager.func_186641_a(serializer.func_186602_a());
        } catch (IllegalArgumentException ignored) {
            LootConditionManager.func_186639_a(serializer);
        }
    }

    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // Only the argument-less reload command clears the world cache, so table files added or
        // deleted on disk are looked up again; the classpath cache is kept.
        if (event.getCommand() instanceof CommandReload && event.getParameters().length == 0) {
            WORLD_RESOURCE_CACHE.clear();
        }
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        if (!(event.getWorld() instanceof WorldServer)) {
            return;
        }
        // The trailing `|` keeps one world from clearing another whose directory path merely
        // starts with the same text, e.g. unloading `/saves/a` must not drop keys of `/saves/ab`.
        String prefix = ((WorldServer) event.getWorld()).func_72860_G().func_75765_b().getAbsolutePath() + '|';
        WORLD_RESOURCE_CACHE.keySet().removeIf(key -> key.startsWith(prefix));
    }

    /**
     * Runs at `HIGHEST` priority so the drop list is replaced before lower-priority subscribers
     * see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockDrops(BlockEvent.HarvestDropsEvent event) {
        if (event.getWorld().field_72995_K || !(event.getWorld() instanceof WorldServer)) {
            return;
        }
        WorldServer world = (WorldServer) event.getWorld();
        EntityPlayer player = event.getHarvester();
        // Without a harvester the tool is `ItemStack.field_190927_a` and no player is added to the
        // loot context.
        ItemStack tool = player == null ? ItemStack.field_190927_a : player.func_184614_ca().func_77946_l();
        BlockPos pos = event.getPos();
        // The origin uses the block's integer coordinates, which `LocationCheck` turns back into a
        // `BlockPos` for its biome test.
        List<ItemStack> drops = generateLoot(world, event.getState(), tool, player,
                new Vec3d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
        // Null means this block has no usable table, so the event's own drops stay untouched; an
        // empty list instead clears every drop.
        if (drops == null) {
            return;
        }
        event.getDrops().clear();
        event.getDrops().addAll(drops);
    }

    /**
     * Passes no origin, so any `location_check` in the table fails for this roll.
     */
    public static List<ItemStack> generateLoot(WorldServer world, IBlockState state, ItemStack tool, EntityPlayer player) {
        return generateLoot(world, state, tool, player, null);
    }

    /**
     * Returns null when the block has no registry name or its path contains `..`, otherwise
     * whatever the table roll returns.
     */
    public static List<ItemStack> generateLoot(WorldServer world, IBlockState state, ItemStack tool, EntityPlayer player, Vec3d origin) {
        ResourceLocation tableId = tableId(state.func_177230_c());
        if (tableId == null) {
            return null;
        }
        return generateTableLoot(world, tableId, state, tool, player, origin);
    }

    /**
     * Rolls an arbitrary table with no block state in the context, so every `block_state_property`
     * condition in it evaluates false.
     */
    public static List<ItemStack> generateTableLoot(WorldServer world, ResourceLocation tableId, ItemStack tool,
                                                    EntityPlayer player, Vec3d origin) {
        return generateTableLoot(world, tableId, null, tool, player, origin);
    }

    /**
     * Steps run in a fixed order: register the id, confirm a file exists, fetch the table, push
     * the context, roll, and restore the previous context. `tool` must not be null, since it is
     * read before the roll.
     */
    private static List<ItemStack> generateTableLoot(WorldServer world, ResourceLocation tableId, IBlockState state,
                                                     ItemStack tool, EntityPlayer player, Vec3d origin) {
        // The id stays registered even when the existence check below fails.
        registerTable(tableId);
        if (!hasResource(world, tableId)) {
            return null;
        }
        LootTable table = world.func_184146_ak().func_186521_a(tableId);
        // The manager returning `LootTable.field_186464_a` is treated as no table, yielding null
        // rather than an empty drop list.
        if (table == LootTable.field_186464_a) {
            return null;
        }
        BlockLootContext previous = ACTIVE_CONTEXT.get();
        // The context holds its own `func_77946_l` result of the tool rather than the caller's
        // stack.
        ACTIVE_CONTEXT.set(new BlockLootContext(world, state, tool.func_77946_l(), origin));
        try {
            LootContext.Builder builder = new LootContext.Builder(world);
            // With no player the builder carries only the world.
            if (player != null) {
                builder.func_186472_a(player).func_186470_a(player).func_186469_a(player.func_184817_da());
            }
            return table.func_186462_a(world.field_73012_v, builder.func_186471_a());
        } finally {
            if (previous == null) {
                ACTIVE_CONTEXT.remove();
            } else {
                ACTIVE_CONTEXT.set(previous);
            }
        }
    }

    /**
     * Applies the same id, registration and existence checks as a roll without rolling; false for
     * any world that is not a `WorldServer`.
     */
    public static boolean hasLootTable(World world, IBlockState state) {
        if (!(world instanceof WorldServer)) {
            return false;
        }
        WorldServer serverWorld = (WorldServer) world;
        ResourceLocation tableId = tableId(state.func_177230_c());
        if (tableId == null) {
            return false;
        }
        registerTable(tableId);
        if (!hasResource(serverWorld, tableId)) {
            return false;
        }
        return serverWorld.func_184146_ak().func_186521_a(tableId) != LootTable.field_186464_a;
    }

    /**
     * Maps a block id to its table id, e.g. `modid:rice` becomes `modid:blocks/rice`; null for an
     * unnamed block or a path containing `..`.
     */
    private static ResourceLocation tableId(Block block) {
        ResourceLocation blockId = block.getRegistryName();
        if (blockId == null || blockId.func_110623_a().contains("..")) {
            return null;
        }
        return new ResourceLocation(blockId.func_110624_b(), "blocks/" + blockId.func_110623_a());
    }

    private static boolean hasResource(WorldServer world, ResourceLocation tableId) {
        String path = tableId.func_110623_a();
        // Any dot in the path is refused, so the lookup stays under `loot_tables` and the only dot
        // in the file name is the appended `.json`.
        if (path.contains("..") || path.indexOf('.') >= 0) {
            return false;
        }
        String resourcePath = "/assets/" + tableId.func_110624_b() + "/loot_tables/" + path + ".json";
        Boolean builtIn = BUILTIN_RESOURCE_CACHE.get(tableId);
        if (builtIn == null) {
            // The absolute path starts at the classpath root, independent of `LootTable`'s
            // package.
            builtIn = LootTable.class.getResource(resourcePath) != null;
            BUILTIN_RESOURCE_CACHE.put(tableId, builtIn);
        }
        // A bundled asset wins, and the world directory is not consulted.
        if (builtIn) {
            return true;
        }
        // Example key: `/saves/World|modid:blocks/rice`.
        String worldKey = world.func_72860_G().func_75765_b().getAbsolutePath() + '|' + tableId;
        Boolean worldTable = WORLD_RESOURCE_CACHE.get(worldKey);
        if (worldTable != null) {
            return worldTable;
        }
        // Checks `<world dir>/data/loot_tables/<namespace>/<path>.json`, e.g.
        // `.../data/loot_tables/modid/blocks/rice.json`; the `blocks/` segment of the path becomes
        // a subdirectory.
        File root = new File(new File(world.func_72860_G().func_75765_b(), "data"), "loot_tables");
        worldTable = new File(new File(root, tableId.func_110624_b()), path + ".json").isFile();
        WORLD_RESOURCE_CACHE.put(worldKey, worldTable);
        return worldTable;
    }

    /**
     * Synchronized because `REGISTERED_TABLES` is a plain `HashSet`; `func_186375_a` is called at
     * most once per id, and only when the id is not already in `func_186374_a()`.
     */
    public static synchronized void registerTable(ResourceLocation tableId) {
        if (REGISTERED_TABLES.add(tableId) && !LootTableList.func_186374_a().contains(tableId)) {
            LootTableList.func_186375_a(tableId);
        }
    }

    private static BlockLootContext context() {
        return ACTIVE_CONTEXT.get();
    }

    /**
     * Holds the per-roll inputs for the conditions. `state` is null for `generateTableLoot`, and
     * `origin` is null for the four-argument `generateLoot`.
     */
    private static final class BlockLootContext {
        private final WorldServer world;
        private final IBlockState state;
        private final ItemStack tool;
        private final Vec3d origin;

        private BlockLootContext(WorldServer world, IBlockState state, ItemStack tool, Vec3d origin) {
            this.world = world;
            this.state = state;
            this.tool = tool;
            this.origin = origin;
        }
    }

    /**
     * Matches when the context block's registry name equals `blockId` and each listed property's
     * value name equals the expected text; an empty map matches any state of that block.
     */
    private static final class BlockStateProperty implements LootCondition {
        private final ResourceLocation blockId;
        private final Map<String, String> properties;

        private BlockStateProperty(ResourceLocation blockId, Map<String, String> properties) {
            this.blockId = blockId;
            this.properties = properties;
        }

        @Override
        public boolean func_186618_a(Random random, LootContext lootContext) {
            BlockLootContext context = FFDBlockLootTables.context();
            // No context, no state or a different block all fail, so this condition never passes
            // outside a block roll.
            if (context == null || context.state == null || !blockId.equals(context.state.func_177230_c().getRegistryName())) {
                return false;
            }
            for (Map.Entry<String, String> propertyValue : properties.entrySet()) {
                // A property name missing on the current block also fails the match rather than
                // being skipped.
                IProperty<?> property = findProperty(context.state.func_177230_c(), propertyValue.getKey());
                if (property == null || !propertyValue.getValue().equals(propertyName(context.state, property))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Linear scan by property name; null when the block has no such property.
         */
        private static IProperty<?> findProperty(Block block, String name) {
            for (IProperty<?> property : block.func_176194_O().func_177623_d()) {
                if (name.equals(property.func_177701_a())) {
                    return property;
                }
            }
            return null;
        }

        /**
         * The type parameter ties the property to its value type so the value read from the state
         * can be passed back for naming.
         */
        private static <T extends Comparable<T>> String propertyName(IBlockState state, IProperty<T> property) {
            return property.func_177702_a(state.func_177229_b(property));
        }

        private static final class Serializer extends LootCondition.Serializer<BlockStateProperty> {
            private Serializer() {
                super(new ResourceLocation("minecraft", "block_state_property"), BlockStateProperty.class);
            }

            @Override
            public void func_186605_a(JsonObject object, BlockStateProperty condition, JsonSerializationContext context) {
                object.addProperty("block", condition.blockId.toString());
                JsonObject properties = new JsonObject();
                for (Map.Entry<String, String> entry : condition.properties.entrySet()) {
                    properties.addProperty(entry.getKey(), entry.getValue());
                }
                object.add("properties", properties);
            }

            @Override
            public BlockStateProperty func_186603_b(JsonObject object, JsonDeserializationContext context) {
                // Validation happens at parse time: an unknown block id throws
                // `JsonSyntaxException`, so a bad condition makes the table fail to load instead
                // of silently never matching.
                ResourceLocation blockId = new ResourceLocation(JsonUtils.func_151200_h(object, "block"));
                Block block = ForgeRegistries.BLOCKS.getValue(blockId);
                if (block == null) {
                    throw new JsonSyntaxException("Unknown block " + blockId);
                }
                Map<String, String> properties = new HashMap<String, String>();
                if (object.has("properties")) {
                    JsonObject propertyObject = JsonUtils.func_152754_s(object, "properties");
                    for (Map.Entry<String, JsonElement> entry : propertyObject.entrySet()) {
                        IProperty<?> property = findProperty(block, entry.getKey());
                        // `getAsString` lets number and boolean values count as their text, e.g.
                        // `7` is checked as "7".
                        String value = entry.getValue().getAsString();
                        // A pair such as `age` = "7" is kept only when the block has a property
                        // named `age` and `func_185929_b` yields a present value for "7".
                        if (property == null || !hasPropertyValue(property, value)) {
                            throw new JsonSyntaxException("Invalid property " + entry.getKey() + "=" + value + " for " + blockId);
                        }
                        properties.put(entry.getKey(), value);
                    }
                }
                return new BlockStateProperty(blockId, properties);
            }

            private static <T extends Comparable<T>> boolean hasPropertyValue(IProperty<T> property, String value) {
                return property.func_185929_b(value).isPresent();
            }
        }
    }

    /**
     * Fails for an empty tool. An empty item list accepts any item, and null metadata accepts any
     * damage value. Every enchantment requirement must hold, and each unknown enchantment id fails
     * the match.
     */
    private static final class MatchTool implements LootCondition {
        private final List<ResourceLocation> itemIds;
        private final Integer metadata;
        private final List<EnchantmentRequirement> enchantments;

        private MatchTool(List<ResourceLocation> itemIds, Integer metadata, List<EnchantmentRequirement> enchantments) {
            this.itemIds = itemIds;
            this.metadata = metadata;
            this.enchantments = enchantments;
        }

        @Override
        public boolean func_186618_a(Random random, LootContext lootContext) {
            BlockLootContext context = FFDBlockLootTables.context();
            if (context == null || context.tool.func_190926_b()) {
                return false;
            }
            Item item = context.tool.func_77973_b();
            ResourceLocation itemId = item.getRegistryName();
            // When a list is given, an item without a registry name fails it.
            if (!itemIds.isEmpty() && (itemId == null || !itemIds.contains(itemId))) {
                return false;
            }
            if (metadata != null && context.tool.func_77960_j() != metadata.intValue()) {
                return false;
            }
            for (EnchantmentRequirement requirement : enchantments) {
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(requirement.id);
                if (enchantment == null) {
                    return false;
                }
                int level = EnchantmentHelper.func_77506_a(enchantment, context.tool);
                // Bounds are inclusive: with `min` 2 and `max` 3, level 1 fails and levels 2 and 3
                // pass.
                if (level < requirement.minimum || level > requirement.maximum) {
                    return false;
                }
            }
            return true;
        }

        private static final class Serializer extends LootCondition.Serializer<MatchTool> {
            private Serializer() {
                super(new ResourceLocation("minecraft", "match_tool"), MatchTool.class);
            }

            @Override
            public void func_186605_a(JsonObject object, MatchTool condition, JsonSerializationContext context) {
                JsonObject predicate = new JsonObject();
                JsonArray items = new JsonArray();
                for (ResourceLocation itemId : condition.itemIds) {
                    items.add(itemId.toString());
                }
                if (items.size() > 0) {
                    predicate.add("items", items);
                }
                if (condition.metadata != null) {
                    predicate.addProperty("data", condition.metadata);
                }
                if (!condition.enchantments.isEmpty()) {
                    JsonArray enchantments = new JsonArray();
                    for (EnchantmentRequirement requirement : condition.enchantments) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("enchantment", requirement.id.toString());
                        JsonObject levels = new JsonObject();
                        levels.addProperty("min", requirement.minimum);
                        levels.addProperty("max", requirement.maximum);
                        entry.add("levels", levels);
                        enchantments.add(entry);
                    }
                    predicate.add("enchantments", enchantments);
                }
                object.add("predicate", predicate);
            }

            @Override
            public MatchTool func_186603_b(JsonObject object, JsonDeserializationContext context) {
                JsonObject predicate = JsonUtils.func_152754_s(object, "predicate");
                // Keys are checked before anything is read, so a predicate using e.g. `count` or
                // `nbt` throws instead of being ignored.
                for (Map.Entry<String, JsonElement> entry : predicate.entrySet()) {
                    if (!"item".equals(entry.getKey()) && !"items".equals(entry.getKey())
                            && !"data".equals(entry.getKey()) && !"enchantments".equals(entry.getKey())) {
                        throw new JsonSyntaxException("Unsupported match_tool predicate " + entry.getKey());
                    }
                }
                List<ResourceLocation> itemIds = new ArrayList<ResourceLocation>();
                // `item` and `items` are merged into one list, so a tool matching either passes.
                if (predicate.has("item")) {
                    itemIds.add(new ResourceLocation(JsonUtils.func_151200_h(predicate, "item")));
                }
                if (predicate.has("items")) {
                    for (JsonElement entry : JsonUtils.func_151214_t(predicate, "items")) {
                        itemIds.add(new ResourceLocation(entry.getAsString()));
                    }
                }
                Integer metadata = predicate.has("data") ? Integer.valueOf(JsonUtils.func_151203_m(predicate, "data")) : null;
                List<EnchantmentRequirement> enchantments = new ArrayList<EnchantmentRequirement>();
                if (predicate.has("enchantments")) {
                    for (JsonElement element : JsonUtils.func_151214_t(predicate, "enchantments")) {
                        JsonObject entry = JsonUtils.func_151210_l(element, "enchantment");
                        ResourceLocation id = new ResourceLocation(JsonUtils.func_151200_h(entry, "enchantment"));
                        // Without `levels`, the range is 1 to `Integer.MAX_VALUE`; a missing `min`
                        // or `max` keeps that side's default.
                        int minimum = 1;
                        int maximum = Integer.MAX_VALUE;
                        if (entry.has("levels")) {
                            JsonObject levels = JsonUtils.func_152754_s(entry, "levels");
                            if (levels.has("min")) {
                                minimum = JsonUtils.func_151203_m(levels, "min");
                            }
                            if (levels.has("max")) {
                                maximum = JsonUtils.func_151203_m(levels, "max");
                            }
                        }
                        enchantments.add(new EnchantmentRequirement(id, minimum, maximum));
                    }
                }
                return new MatchTool(itemIds, metadata, enchantments);
            }
        }
    }

    private static final class EnchantmentRequirement {
        private final ResourceLocation id;
        private final int minimum;
        private final int maximum;

        private EnchantmentRequirement(ResourceLocation id, int minimum, int maximum) {
            this.id = id;
            this.minimum = minimum;
            this.maximum = maximum;
        }
    }

    /**
     * Fails without an origin even when no biomes are listed. An empty set otherwise passes, and a
     * non-empty set passes when any listed biome matches at the origin.
     */
    private static final class LocationCheck implements LootCondition {
        private final Set<ResourceLocation> biomes;

        private LocationCheck(Set<ResourceLocation> biomes) {
            this.biomes = biomes;
        }

        @Override
        public boolean func_186618_a(Random random, LootContext lootContext) {
            BlockLootContext context = FFDBlockLootTables.context();
            if (context == null || context.origin == null) {
                return false;
            }
            // An empty biome set is checked after the origin test, so the four-argument
            // `generateLoot` still fails here.
            if (biomes.isEmpty()) {
                return true;
            }
            BlockPos position = new BlockPos(context.origin);
            for (ResourceLocation expected : biomes) {
                if (FFDBiomeCompatibility.matches(context.world, position, expected)) {
                    return true;
                }
            }
            return false;
        }

        private static final class Serializer extends LootCondition.Serializer<LocationCheck> {
            private Serializer() {
                super(new ResourceLocation("minecraft", "location_check"), LocationCheck.class);
            }

            @Override
            public void func_186605_a(JsonObject object, LocationCheck condition, JsonSerializationContext context) {
                JsonObject predicate = new JsonObject();
                JsonArray biomes = new JsonArray();
                for (ResourceLocation biome : condition.biomes) {
                    biomes.add(biome.toString());
                }
                // The `biomes` array is written even when empty, and a parsed single `biome` comes
                // back inside it.
                predicate.add("biomes", biomes);
                object.add("predicate", predicate);
            }

            @Override
            public LocationCheck func_186603_b(JsonObject object, JsonDeserializationContext context) {
                // A missing predicate is read as empty, which yields a condition passing wherever
                // an origin exists.
                JsonObject predicate = object.has("predicate") ? JsonUtils.func_152754_s(object, "predicate") : new JsonObject();
                Set<ResourceLocation> biomes = new HashSet<ResourceLocation>();
                if (predicate.has("biome")) {
                    biomes.add(new ResourceLocation(JsonUtils.func_151200_h(predicate, "biome")));
                }
                if (predicate.has("biomes")) {
                    for (JsonElement biome : JsonUtils.func_151214_t(predicate, "biomes")) {
                        biomes.add(new ResourceLocation(biome.getAsString()));
                    }
                }
                // Unknown keys such as `position` are rejected after the biome keys are read;
                // either way the condition is not built.
                for (Map.Entry<String, JsonElement> entry : predicate.entrySet()) {
                    if (!"biome".equals(entry.getKey()) && !"biomes".equals(entry.getKey())) {
                        throw new JsonSyntaxException("Unsupported location_check predicate " + entry.getKey());
                    }
                }
                return new LocationCheck(biomes);
            }
        }
    }
}
