/*
 * Loot table function that replaces the generated stack with a suspicious stew carrying one
 * randomly chosen potion effect, keeping the stack's count. Effects come from a built-in table
 * unless the loot JSON supplies an "effects" array, which the Serializer checks on read and writes
 * back only when it differs from the default. Each entry names a potion and an inclusive duration
 * range, in seconds for non-instant potions.
 */
package xy177.farmersfuturedelight.common.worldgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSyntaxException;

import java.util.Collections;
import java.util.Random;

import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.potion.PotionUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.functions.LootFunction;

import xy177.farmersfuturedelight.common.item.ItemSuspiciousStew;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public final class FFDSuspiciousStewLootFunction extends LootFunction {
    /**
     * The default table. Ids are looked up with Potion.func_180142_b at roll time, and an unknown
     * id leaves the stack unchanged.
     */
    private static final Effect[] EFFECTS = {
            new Effect("night_vision", 7, 10),
            new Effect("jump_boost", 7, 10),
            new Effect("weakness", 6, 8),
            new Effect("blindness", 5, 7),
            new Effect("poison", 10, 20),
            new Effect("saturation", 7, 10)
    };
    /**
     * Either the shared EFFECTS array or an array built by the deserializer; the serializer uses
     * identity with EFFECTS to tell them apart.
     */
    private final Effect[] effects;

    public FFDSuspiciousStewLootFunction(LootCondition[] conditions) {
        this(conditions, EFFECTS);
    }

    /**
     * Used only by the deserializer with an already checked array, which is stored as given.
     */
    private FFDSuspiciousStewLootFunction(LootCondition[] conditions, Effect[] effects) {
        super(conditions);
        this.effects = effects;
    }

    @Override
    public ItemStack func_186553_a(ItemStack stack, Random random, LootContext context) {
        // Each entry has an equal chance, whatever its duration range.
        Effect selected = effects[random.nextInt(effects.length)];
        Potion potion = Potion.func_180142_b(selected.id);
        ItemStack stew = FFDItems.effectiveStack(FFDItems.SUSPICIOUS_STEW);
        // With no stew item available or an unknown potion id, the original stack passes through
        // unchanged.
        if (stew.func_190926_b() || potion == null) {
            return stack;
        }
        // The bounds are inclusive: for night_vision (7, 10) this is 7 + nextInt(4), giving 7 to
        // 10.
        int duration = selected.minimum + random.nextInt(selected.maximum - selected.minimum + 1);
        // Non-instant potions get seconds turned into ticks, so 7 to 10 becomes 140 to 200. The
        // deserializer's range check keeps this product within int range.
        if (!potion.func_76403_b()) {
            duration *= 20;
        }
        // effectiveStack may hand back a different item. Only the mod's own stew uses createStack;
        // any other item gets the effect as a custom potion effect.
        if (stew.func_77973_b() == FFDItems.SUSPICIOUS_STEW) {
            stew = ((ItemSuspiciousStew) stew.func_77973_b()).createStack(potion, duration);
        } else {
            stew = PotionUtils.func_185184_a(
                    stew, Collections.singletonList(new PotionEffect(potion, duration)));
        }
        // The stew takes the rolled stack's count, so earlier count functions still apply.
        stew.func_190920_e(stack.func_190916_E());
        return stew;
    }

    public static final class Serializer extends LootFunction.Serializer<FFDSuspiciousStewLootFunction> {
        public Serializer() {
            super(new ResourceLocation("farmers_future_delight", "suspicious_stew_effect"),
                    FFDSuspiciousStewLootFunction.class);
        }

        @Override
        public void func_186532_a(
                JsonObject object,
                FFDSuspiciousStewLootFunction function,
                JsonSerializationContext context
        ) {
            // A function built from the default table writes no "effects" key; reading it back
            // then rebuilds the default.
            if (function.effects == EFFECTS) {
                return;
            }
            JsonArray entries = new JsonArray();
            for (Effect effect : function.effects) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", effect.id);
                entry.addProperty("min", effect.minimum);
                entry.addProperty("max", effect.maximum);
                entries.add(entry);
            }
            object.add("effects", entries);
        }

        @Override
        public FFDSuspiciousStewLootFunction func_186530_b(
                JsonObject object,
                JsonDeserializationContext context,
                LootCondition[] conditions
        ) {
            // Without an "effects" key the default table is used.
            if (!object.has("effects")) {
                return new FFDSuspiciousStewLootFunction(conditions);
            }
            JsonArray entries = object.getAsJsonArray("effects");
            // Allows 1 to 64 entries; an empty array would break the random pick.
            if (entries.size() < 1 || entries.size() > 64) {
                throw new JsonSyntaxException("Invalid stew effect count");
            }
            Effect[] effects = new Effect[entries.size()];
            for (int index = 0; index < effects.length; index++) {
                JsonObject entry = entries.get(index).getAsJsonObject();
                String id = entry.get("id").getAsString();
                int minimum = entry.get("min").getAsInt();
                int maximum = entry.get("max").getAsInt();
                // Durations are later multiplied by 20 ticks, so keep them within int range.
                if (Potion.func_180142_b(id) == null || minimum < 1 || maximum < minimum
                        || maximum > Integer.MAX_VALUE / 20) {
                    throw new JsonSyntaxException("Invalid stew effect " + id);
                }
                // Checked entries keep their JSON order, which does not matter because the pick is
                // uniform.
                effects[index] = new Effect(id, minimum, maximum);
            }
            return new FFDSuspiciousStewLootFunction(conditions, effects);
        }
    }

    /**
     * An immutable potion id with its inclusive minimum and maximum duration.
     */
    private static final class Effect {
        private final String id;
        private final int minimum;
        private final int maximum;

        private Effect(String id, int minimum, int maximum) {
            this.id = id;
            this.minimum = minimum;
            this.maximum = maximum;
        }
    }
}
