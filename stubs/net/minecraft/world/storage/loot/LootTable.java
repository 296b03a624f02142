// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.LootTable (with Forge's pool access): the pools of a loot
// table, generating their stacks together.
package net.minecraft.world.storage.loot;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.item.ItemStack;

public class LootTable {
    public static final LootTable field_186464_a = new LootTable(new LootPool[0]);
    private final List<LootPool> pools;

    public LootTable(LootPool[] pools) {
        this.pools = new ArrayList<>(Arrays.asList(pools));
    }

    public List<ItemStack> func_186462_a(Random rand, LootContext context) {
        List<ItemStack> stacks = new ArrayList<>();
        for (LootPool pool : pools) pool.func_186449_b(stacks, rand, context);
        return stacks;
    }

    public LootPool getPool(String name) {
        for (LootPool pool : pools) {
            if (name.equals(pool.getName())) return pool;
        }
        return null;
    }

    /**
     * This stub has no frozen check, while Forge throws when pools are added or removed once the
     * table is frozen after loading.
     */
    public void addPool(LootPool pool) {
        for (LootPool existing : pools) {
            if (existing.getName().equals(pool.getName())) throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
        }
        pools.add(pool);
    }

    public LootPool removePool(String name) {
        LootPool pool = getPool(name);
        pools.remove(pool);
        return pool;
    }

    public static class Serializer implements JsonDeserializer<LootTable> {
        @Override
        public LootTable deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            JsonObject json = element.getAsJsonObject();
            return new LootTable(json.has("pools") ? context.deserialize(json.get("pools"), LootPool[].class) : new LootPool[0]);
        }
    }
}
