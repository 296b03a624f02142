// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.functions.LootingEnchantBonus: adds to the stack's size for
// each level of the killer's looting, up to a limit.
package net.minecraft.world.storage.loot.functions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.RandomValueRange;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class LootingEnchantBonus extends LootFunction {
    private final RandomValueRange count;
    private final int limit;

    public LootingEnchantBonus(LootCondition[] conditions, RandomValueRange count, int limit) {
        super(conditions);
        this.count = count;
        this.limit = limit;
    }

    @Override
    public ItemStack func_186553_a(ItemStack stack, Random rand, LootContext context) {
        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("looting"));
        int looting = enchantment != null && context.func_186492_c() instanceof EntityLivingBase
            ? EnchantmentHelper.func_77506_a(enchantment, ((EntityLivingBase) context.func_186492_c()).func_184614_ca()) : 0;
        if (looting == 0) return stack;
        stack.func_190917_f(Math.round(looting * count.func_186507_b(rand)));
        if (limit > 0 && stack.func_190916_E() > limit) stack.func_190920_e(limit);
        return stack;
    }

    public static class Serializer extends LootFunction.Serializer<LootingEnchantBonus> {
        protected Serializer() {
            super(new ResourceLocation("looting_enchant"), LootingEnchantBonus.class);
        }

        @Override
        public void func_186532_a(JsonObject object, LootingEnchantBonus function, JsonSerializationContext context) {
            object.add("count", context.serialize(function.count));
            if (function.limit > 0) object.addProperty("limit", function.limit);
        }

        @Override
        public LootingEnchantBonus func_186530_b(JsonObject object, JsonDeserializationContext context, LootCondition[] conditions) {
            // A missing "count" is deserialized by Gson as a null range and fails only later, in
            // func_186553_a; vanilla rejects it at load with JsonSyntaxException.
            return new LootingEnchantBonus(conditions, context.deserialize(object.get("count"), RandomValueRange.class),
                object.has("limit") ? object.get("limit").getAsInt() : 0);
        }
    }
}
