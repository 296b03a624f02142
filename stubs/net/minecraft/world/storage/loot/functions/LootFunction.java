// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.functions.LootFunction: changes a generated stack when its
// conditions pass, with the serializer that reads it from a loot table.
package net.minecraft.world.storage.loot.functions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.conditions.LootCondition;

public abstract class LootFunction {
    private final LootCondition[] conditions;

    protected LootFunction(LootCondition[] conditions) {
        this.conditions = conditions;
    }

    public abstract ItemStack func_186553_a(ItemStack stack, Random rand, LootContext context);

    public LootCondition[] func_186554_a() {
        return conditions;
    }

    public abstract static class Serializer<T extends LootFunction> {
        private final ResourceLocation lootTableLocation;
        private final Class<T> functionClass;

        protected Serializer(ResourceLocation location, Class<T> clazz) {
            this.lootTableLocation = location;
            this.functionClass = clazz;
        }

        public ResourceLocation func_186529_a() {
            return lootTableLocation;
        }

        public Class<T> func_186531_b() {
            return functionClass;
        }

        public abstract void func_186532_a(JsonObject object, T function, JsonSerializationContext context);

        public abstract T func_186530_b(JsonObject object, JsonDeserializationContext context, LootCondition[] conditions);
    }
}
