/*
 * Loot function for modern structure chests that can swap the rolled item for a looked-up one, add
 * one random enchantment from a name list, and pick a goat horn instrument. The nested Serializer
 * reads and writes the same three optional JSON fields: "item", "enchantments" and "instruments".
 * Empty values mean the step is skipped.
 */
package xy177.farmersfuturedelight.common.worldgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.init.Items;
import net.minecraft.item.ItemEnchantedBook;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.functions.LootFunction;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.common.item.ItemGoatHorn;
import xy177.farmersfuturedelight.common.registry.FFDModernItemLookup;

public final class FFDModernStructureItemFunction extends LootFunction {
    /**
     * Empty string keeps the incoming stack's item.
     */
    private final String item;
    private final List<String> enchantments;
    /**
     * Goat horn metadata values, each checked on load to be in 0..7.
     */
    private final int[] instruments;

    private FFDModernStructureItemFunction(LootCondition[] conditions, String item, List<String> enchantments, int[] instruments) {
        super(conditions);
        this.item = item;
        this.enchantments = enchantments;
        this.instruments = instruments;
    }

    @Override
    public ItemStack func_186553_a(ItemStack stack, Random rand, LootContext context) {
        if (!item.isEmpty()) {
            // The resolved stack takes over the original count; an empty lookup result ends the
            // function with that empty stack.
            int count = stack.func_190916_E();
            stack = FFDModernItemLookup.resolve(item);
            if (stack.func_190926_b()) return stack;
            stack.func_190920_e(count);
        }
        if (stack.func_190926_b()) return stack;

        if (!enchantments.isEmpty()) {
            List<Enchantment> choices = new ArrayList<>();
            for (String name : enchantments) {
                // The name "minecraft:sweeping_edge" is looked up under the registry id
                // "minecraft:sweeping".
                ResourceLocation id = new ResourceLocation("minecraft:sweeping_edge".equals(name) ? "minecraft:sweeping" : name);
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(id);
                // An unknown minecraft id is retried under the farmers_future_delight namespace
                // with the same path.
                if (enchantment == null && "minecraft".equals(id.func_110624_b())) {
                    enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("farmers_future_delight", id.func_110623_a()));
                }
                // Fall back to a soul_speed enchantment registered under any namespace.
                if (enchantment == null && "soul_speed".equals(id.func_110623_a())) {
                    for (Enchantment candidate : ForgeRegistries.ENCHANTMENTS.getValuesCollection()) {
                        if (candidate.getRegistryName() != null && "soul_speed".equals(candidate.getRegistryName().func_110623_a())) {
                            enchantment = candidate;
                            break;
                        }
                    }
                }
                // Plain books accept any found enchantment; other items accept only enchantments
                // that can apply to them. Names that resolve to nothing are dropped.
                if (enchantment != null && (stack.func_77973_b() == Items.field_151122_aG || enchantment.func_92089_a(stack))) {
                    choices.add(enchantment);
                }
            }
            if (!choices.isEmpty()) {
                Enchantment enchantment = choices.get(rand.nextInt(choices.size()));
                // Uniform level between the enchantment's min and max inclusive; with min 1 and
                // max 3 this is 1 + nextInt(3), giving 1, 2 or 3.
                int level = enchantment.func_77319_d() + rand.nextInt(enchantment.func_77325_b() - enchantment.func_77319_d() + 1);
                if (stack.func_77973_b() == Items.field_151122_aG) {
                    // A plain book is replaced by an enchanted book, not enchanted in place.
                    stack = ItemEnchantedBook.func_92111_a(new EnchantmentData(enchantment, level));
                } else {
                    stack.func_77966_a(enchantment, level);
                }
            }
        }

        if (instruments.length > 0 && stack.func_77973_b() instanceof ItemGoatHorn) {
            // The instrument is stored as item metadata, and only on goat horns.
            stack.func_77964_b(instruments[rand.nextInt(instruments.length)]);
        }
        return stack;
    }

    public static final class Serializer extends LootFunction.Serializer<FFDModernStructureItemFunction> {
        public Serializer() {
            super(new ResourceLocation("farmers_future_delight", "modern_structure_item"), FFDModernStructureItemFunction.class);
        }

        @Override
        public void func_186532_a(JsonObject json, FFDModernStructureItemFunction function, JsonSerializationContext context) {
            // Empty fields are omitted, matching the defaults the deserializer applies when a key
            // is missing.
            if (!function.item.isEmpty()) json.addProperty("item", function.item);
            if (!function.enchantments.isEmpty()) {
                JsonArray array = new JsonArray();
                for (String enchantment : function.enchantments) array.add(enchantment);
                json.add("enchantments", array);
            }
            if (function.instruments.length > 0) {
                JsonArray array = new JsonArray();
                for (int instrument : function.instruments) array.add(Integer.valueOf(instrument));
                json.add("instruments", array);
            }
        }

        @Override
        public FFDModernStructureItemFunction func_186530_b(JsonObject json, JsonDeserializationContext context, LootCondition[] conditions) {
            String item = json.has("item") ? json.get("item").getAsString() : "";
            List<String> enchantments = new ArrayList<>();
            if (json.has("enchantments")) {
                for (JsonElement element : json.getAsJsonArray("enchantments")) {
                    String value = element.getAsString();
                    new ResourceLocation(value);
                    enchantments.add(value);
                }
            }
            // A missing "instruments" key gives an empty array; any value outside 0..7 fails the
            // whole function with JsonSyntaxException.
            int[] instruments = new int[json.has("instruments") ? json.getAsJsonArray("instruments").size() : 0];
            for (int i = 0; i < instruments.length; i++) {
                instruments[i] = json.getAsJsonArray("instruments").get(i).getAsInt();
                if (instruments[i] < 0 || instruments[i] >= 8) {
                    throw new JsonSyntaxException("Invalid goat horn instrument");
                }
            }
            return new FFDModernStructureItemFunction(conditions, item, enchantments, instruments);
        }
    }
}
