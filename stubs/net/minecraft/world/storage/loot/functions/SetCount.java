// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.functions.SetCount: sets the stack's size.
package net.minecraft.world.storage.loot.functions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.RandomValueRange;
import net.minecraft.world.storage.loot.conditions.LootCondition;

public class SetCount extends LootFunction {
    private final RandomValueRange countRange;

    public SetCount(LootCondition[] conditions, RandomValueRange countRange) {
        super(conditions);
        this.countRange = countRange;
    }

    @Override
    public ItemStack func_186553_a(ItemStack stack, Random rand, LootContext context) {
        stack.func_190920_e(countRange.func_186511_a(rand));
        return stack;
    }

    public static class Serializer extends LootFunction.Serializer<SetCount> {
        protected Serializer() {
            super(new ResourceLocation("set_count"), SetCount.class);
        }

        @Override
        public void func_186532_a(JsonObject object, SetCount function, JsonSerializationContext context) {
            object.add("count", context.serialize(function.countRange));
        }

        @Override
        public SetCount func_186530_b(JsonObject object, JsonDeserializationContext context, LootCondition[] conditions) {
            // A missing "count" gives a null range and fails only when applied, unlike vanilla,
            // which rejects it at load.
            return new SetCount(conditions, context.deserialize(object.get("count"), RandomValueRange.class));
        }
    }
}
