// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.conditions.LootCondition: a test that gates a loot pool,
// entry or function, with the serializer that reads it from a loot table.
package net.minecraft.world.storage.loot.conditions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;

public interface LootCondition {
    boolean func_186618_a(Random rand, LootContext context);

    abstract class Serializer<T extends LootCondition> {
        private final ResourceLocation lootTableLocation;
        private final Class<T> conditionClass;

        protected Serializer(ResourceLocation location, Class<T> clazz) {
            this.lootTableLocation = location;
            this.conditionClass = clazz;
        }

        public ResourceLocation func_186602_a() {
            return lootTableLocation;
        }

        public Class<T> func_186604_b() {
            return conditionClass;
        }

        public abstract void func_186605_a(JsonObject json, T value, JsonSerializationContext context);

        public abstract T func_186603_b(JsonObject json, JsonDeserializationContext context);
    }
}
