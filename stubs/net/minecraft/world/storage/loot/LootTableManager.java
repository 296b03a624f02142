// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.LootTableManager: loot tables by id, read from the world's
// data/loot_tables folder or else from assets/<domain>/loot_tables on the class path, as Forge offers each to
// LootTableLoadEvent; an unknown id gives the empty table.
package net.minecraft.world.storage.loot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;
import net.minecraft.world.storage.loot.functions.LootFunction;
import net.minecraft.world.storage.loot.functions.LootFunctionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

public class LootTableManager {
    private static final Gson GSON_INSTANCE = new GsonBuilder()
        .registerTypeAdapter(RandomValueRange.class, new RandomValueRange.Serializer())
        .registerTypeAdapter(LootPool.class, new LootPool.Serializer())
        .registerTypeAdapter(LootTable.class, new LootTable.Serializer())
        .registerTypeHierarchyAdapter(LootEntry.class, new LootEntry.Serializer())
        .registerTypeHierarchyAdapter(LootFunction.class, new LootFunctionManager.Serializer())
        .registerTypeHierarchyAdapter(LootCondition.class, new LootConditionManager.Serializer())
        .create();
    private final Map<ResourceLocation, LootTable> registeredLootTables = new HashMap<>();
    private final File baseFolder;

    public LootTableManager(@Nullable File folder) {
        this.baseFolder = folder;
    }

    public LootTable func_186521_a(ResourceLocation id) {
        return registeredLootTables.computeIfAbsent(id, this::load);
    }

    /**
     * This only empties the cache here, while Minecraft's reload also loads each built-in table id
     * from LootTableList again.
     */
    public void func_186522_a() {
        registeredLootTables.clear();
    }

    private LootTable load(ResourceLocation id) {
        try {
            LootTable table = null;
            File file = baseFolder == null ? null : new File(new File(baseFolder, id.func_110624_b()), id.func_110623_a() + ".json");
            // A folder at this path falls through to the class path here, while Minecraft logs it
            // and gives the empty table.
            if (file != null && file.isFile()) {
                try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    table = GSON_INSTANCE.fromJson(reader, LootTable.class);
                }
            } else {
                InputStream in = LootTableManager.class.getResourceAsStream("/assets/" + id.func_110624_b() + "/loot_tables/" + id.func_110623_a() + ".json");
                if (in == null) return LootTable.field_186464_a;
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    table = GSON_INSTANCE.fromJson(reader, LootTable.class);
                }
            }
            LootTableLoadEvent event = new LootTableLoadEvent(id, table, this);
            // No table is frozen here, while Forge freezes each table after this event so that
            // later pool changes throw.
            return MinecraftForge.EVENT_BUS.post(event) || event.getTable() == null ? LootTable.field_186464_a : event.getTable();
        } catch (IOException | RuntimeException exception) {
            org.apache.logging.log4j.LogManager.getLogger().error("Couldn't load loot table {}", id, exception);
            return LootTable.field_186464_a;
        }
    }
}
