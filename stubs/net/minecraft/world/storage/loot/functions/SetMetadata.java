// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.functions.SetMetadata: sets the stack's metadata.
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

public class SetMetadata extends LootFunction {
    private final RandomValueRange metaRange;

    public SetMetadata(LootCondition[] conditions, RandomValueRange metaRange) {
        super(conditions);
        this.metaRange = metaRange;
    }

    @Override
    public ItemStack func_186553_a(ItemStack stack, Random rand, LootContext context) {
        // The metadata is set on every stack, while vanilla skips damageable items and logs a
        // warning for them.
        stack.func_77964_b(metaRange.func_186511_a(rand));
        return stack;
    }

    public static class Serializer extends LootFunction.Serializer<SetMetadata> {
        protected Serializer() {
            super(new ResourceLocation("set_data"), SetMetadata.class);
        }

        @Override
        public void func_186532_a(JsonObject object, SetMetadata function, JsonSerializationContext context) {
            object.add("data", context.serialize(function.metaRange));
        }

        @Override
        public SetMetadata func_186530_b(JsonObject object, JsonDeserializationContext context, LootCondition[] conditions) {
            return new SetMetadata(conditions, context.deserialize(object.get("data"), RandomValueRange.class));
        }
    }
}
