// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.ICriterionInstance: one criterion's conditions.
package net.minecraft.advancements;

import net.minecraft.util.ResourceLocation;

public interface ICriterionInstance {
    ResourceLocation func_192244_a();
}
