// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.LootEntry: one weighted choice of a loot pool.
package net.minecraft.world.storage.loot;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.functions.LootFunction;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public abstract class LootEntry {
    protected final String entryName;
    protected final int field_186364_c;
    protected final int field_186365_d;
    protected final LootCondition[] field_186366_e;

    protected LootEntry(int weight, int quality, LootCondition[] conditions, String entryName) {
        this.field_186364_c = weight;
        this.field_186365_d = quality;
        this.field_186366_e = conditions;
        this.entryName = entryName;
    }

    public int func_186361_a(float luck) {
        return Math.max((int) Math.floor(field_186364_c + field_186365_d * luck), 0);
    }

    public String getEntryName() {
        return entryName;
    }

    public abstract void func_186363_a(Collection<ItemStack> stacks, Random rand, LootContext context);

    public static class Serializer implements JsonDeserializer<LootEntry> {
        @Override
        public LootEntry deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            JsonObject json = element.getAsJsonObject();
            String entryType = json.get("type").getAsString();
            int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
            int quality = json.has("quality") ? json.get("quality").getAsInt() : 0;
            LootCondition[] conditions = json.has("conditions")
                ? context.deserialize(json.get("conditions"), LootCondition[].class) : new LootCondition[0];
            if ("item".equals(entryType)) {
                String name = json.get("name").getAsString();
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(name));
                if (item == null) throw new JsonSyntaxException("Expected name to be an item, was unknown string '" + name + "'");
                LootFunction[] functions = json.has("functions")
                    ? context.deserialize(json.get("functions"), LootFunction[].class) : new LootFunction[0];
                return new LootEntryItem(item, weight, quality, functions, conditions, json.has("entryName") ? json.get("entryName").getAsString() : name);
            }
            if ("empty".equals(entryType)) return new LootEntryEmpty(weight, quality, conditions, json.has("entryName") ? json.get("entryName").getAsString() : "empty");
            // Entries of type "loot_table" end here with this error, while Minecraft reads them as
            // entries that roll another loot table.
            throw new JsonSyntaxException("Unknown loot entry type '" + entryType + "'");
        }
    }
}
