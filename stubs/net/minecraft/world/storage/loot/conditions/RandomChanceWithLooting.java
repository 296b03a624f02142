// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.conditions.RandomChanceWithLooting: passes with a chance that
// grows with the killer's looting level.
package net.minecraft.world.storage.loot.conditions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class RandomChanceWithLooting implements LootCondition {
    private final float chance;
    private final float lootingMultiplier;

    public RandomChanceWithLooting(float chance, float lootingMultiplier) {
        this.chance = chance;
        this.lootingMultiplier = lootingMultiplier;
    }

    @Override
    public boolean func_186618_a(Random rand, LootContext context) {
        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("looting"));
        int looting = enchantment != null && context.func_186492_c() instanceof EntityLivingBase
            ? EnchantmentHelper.func_77506_a(enchantment, ((EntityLivingBase) context.func_186492_c()).func_184614_ca()) : 0;
        return rand.nextFloat() < chance + looting * lootingMultiplier;
    }

    public static class Serializer extends LootCondition.Serializer<RandomChanceWithLooting> {
        protected Serializer() {
            super(new ResourceLocation("random_chance_with_looting"), RandomChanceWithLooting.class);
        }

        @Override
        public void func_186605_a(JsonObject json, RandomChanceWithLooting value, JsonSerializationContext context) {
            json.addProperty("chance", value.chance);
            json.addProperty("looting_multiplier", value.lootingMultiplier);
        }

        @Override
        public RandomChanceWithLooting func_186603_b(JsonObject json, JsonDeserializationContext context) {
            // A missing "chance" or "looting_multiplier" gives a NullPointerException here, while
            // vanilla's JsonUtils.getFloat throws JsonSyntaxException.
            return new RandomChanceWithLooting(json.get("chance").getAsFloat(), json.get("looting_multiplier").getAsFloat());
        }
    }
}
