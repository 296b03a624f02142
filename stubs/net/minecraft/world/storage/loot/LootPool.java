// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.LootPool (with Forge's names): a named pool that rolls its
// weighted entries a number of times.
package net.minecraft.world.storage.loot;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.item.ItemStack;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;

public class LootPool {
    private final List<LootEntry> lootEntries;
    private final LootCondition[] poolConditions;
    private final RandomValueRange rolls;
    private final RandomValueRange bonusRolls;
    private final String name;

    public LootPool(LootEntry[] entries, LootCondition[] conditions, RandomValueRange rolls, RandomValueRange bonusRolls, String name) {
        this.lootEntries = new ArrayList<>(Arrays.asList(entries));
        this.poolConditions = conditions;
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public LootEntry getEntry(String entryName) {
        for (LootEntry entry : lootEntries) {
            if (entryName.equals(entry.getEntryName())) return entry;
        }
        return null;
    }

    /**
     * This stub has no frozen check, while Forge throws when entries are added or removed after
     * the table has been frozen on loading.
     */
    public void addEntry(LootEntry entry) {
        for (LootEntry existing : lootEntries) {
            if (existing.getEntryName().equals(entry.getEntryName())) throw new RuntimeException("Attempted to add a duplicate entry to pool: " + entry.getEntryName());
        }
        lootEntries.add(entry);
    }

    public LootEntry removeEntry(String entryName) {
        LootEntry entry = getEntry(entryName);
        lootEntries.remove(entry);
        return entry;
    }

    /** One weighted draw among the entries whose conditions pass. */
    protected void func_186452_a(Collection<ItemStack> stacks, Random rand, LootContext context) {
        List<LootEntry> usable = new ArrayList<>();
        int total = 0;
        for (LootEntry entry : lootEntries) {
            if (LootConditionManager.func_186638_a(entry.field_186366_e, rand, context) && entry.func_186361_a(context.func_186491_f()) > 0) {
                usable.add(entry);
                total += entry.func_186361_a(context.func_186491_f());
            }
        }
        if (total == 0) return;
        int pick = rand.nextInt(total);
        for (LootEntry entry : usable) {
            pick -= entry.func_186361_a(context.func_186491_f());
            if (pick < 0) {
                entry.func_186363_a(stacks, rand, context);
                return;
            }
        }
    }

    public void func_186449_b(Collection<ItemStack> stacks, Random rand, LootContext context) {
        if (!LootConditionManager.func_186638_a(poolConditions, rand, context)) return;
        int count = rolls.func_186511_a(rand) + MathHelper.func_76141_d(bonusRolls.func_186507_b(rand) * context.func_186491_f());
        for (int i = 0; i < count; i++) func_186452_a(stacks, rand, context);
    }

    public static class Serializer implements JsonDeserializer<LootPool> {
        @Override
        public LootPool deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            JsonObject json = element.getAsJsonObject();
            LootEntry[] entries = context.deserialize(json.get("entries"), LootEntry[].class);
            LootCondition[] conditions = json.has("conditions")
                ? context.deserialize(json.get("conditions"), LootCondition[].class) : new LootCondition[0];
            RandomValueRange rolls = context.deserialize(json.get("rolls"), RandomValueRange.class);
            RandomValueRange bonus = json.has("bonus_rolls") ? context.deserialize(json.get("bonus_rolls"), RandomValueRange.class) : new RandomValueRange(0.0F);
            // Every unnamed pool is called main here, while Forge names unnamed pools of built-in
            // tables by their position, so only the first of them is main.
            return new LootPool(entries, conditions, rolls, bonus, json.has("name") ? json.get("name").getAsString() : "main");
        }
    }
}
