// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.functions.SetNBT: merges a tag into the stack's NBT.
package net.minecraft.world.storage.loot.functions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSyntaxException;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.conditions.LootCondition;

public class SetNBT extends LootFunction {
    private final NBTTagCompound tag;

    public SetNBT(LootCondition[] conditions, NBTTagCompound tag) {
        super(conditions);
        this.tag = tag;
    }

    @Override
    public ItemStack func_186553_a(ItemStack stack, Random rand, LootContext context) {
        // The stub merges into a copy of the stack's tag, while vanilla merges into the existing
        // tag in place; a missing "tag" member gives a NullPointerException rather than
        // JsonSyntaxException.
        NBTTagCompound merged = stack.func_77978_p() == null ? tag.func_74737_b() : stack.func_77978_p().func_74737_b();
        merged.func_179237_a(tag);
        stack.func_77982_d(merged);
        return stack;
    }

    public static class Serializer extends LootFunction.Serializer<SetNBT> {
        protected Serializer() {
            super(new ResourceLocation("set_nbt"), SetNBT.class);
        }

        @Override
        public void func_186532_a(JsonObject object, SetNBT function, JsonSerializationContext context) {
            object.addProperty("tag", function.tag.toString());
        }

        @Override
        public SetNBT func_186530_b(JsonObject object, JsonDeserializationContext context, LootCondition[] conditions) {
            try {
                return new SetNBT(conditions, JsonToNBT.func_180713_a(object.get("tag").getAsString()));
            } catch (NBTException exception) {
                throw new JsonSyntaxException(exception);
            }
        }
    }
}
