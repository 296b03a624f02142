// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.crafting.IConditionFactory: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common.crafting;

import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;

public interface IConditionFactory {
    BooleanSupplier parse(JsonContext context, JsonObject json);
}
