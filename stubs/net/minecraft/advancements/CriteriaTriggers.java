// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.CriteriaTriggers: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.critereon.BredAnimalsTrigger;
import net.minecraft.advancements.critereon.ConsumeItemTrigger;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.PlacedBlockTrigger;
import net.minecraft.advancements.critereon.RecipeUnlockedTrigger;
import net.minecraft.advancements.critereon.VillagerTradeTrigger;
import net.minecraft.util.ResourceLocation;

public class CriteriaTriggers {
    private static final Map<ResourceLocation, ICriterionTrigger<?>> REGISTRY = new HashMap<>();
    /**
     * These are built without func_192118_a, so func_192119_a finds none of them, unlike
     * Minecraft, which registers every built-in trigger as the class loads.
     */
    public static final InventoryChangeTrigger field_192125_e = new InventoryChangeTrigger();
    public static final RecipeUnlockedTrigger field_192126_f = new RecipeUnlockedTrigger();
    public static final BredAnimalsTrigger field_192134_n = new BredAnimalsTrigger();
    public static final VillagerTradeTrigger field_192138_r = new VillagerTradeTrigger();
    public static final PlacedBlockTrigger field_193137_x = new PlacedBlockTrigger();
    public static final ConsumeItemTrigger field_193138_y = new ConsumeItemTrigger();

    public static <T extends ICriterionTrigger<?>> T func_192118_a(T criterion) {
        if (REGISTRY.containsKey(criterion.func_192163_a())) {
            throw new IllegalArgumentException("Duplicate criterion id " + criterion.func_192163_a());
        }
        REGISTRY.put(criterion.func_192163_a(), criterion);
        return criterion;
    }

    public static <T extends ICriterionInstance> ICriterionTrigger<T> func_192119_a(ResourceLocation id) {
        @SuppressWarnings("unchecked")
        ICriterionTrigger<T> trigger = (ICriterionTrigger<T>) REGISTRY.get(id);
        return trigger;
    }

    public static Iterable<? extends ICriterionTrigger<?>> func_192120_a() {
        return REGISTRY.values();
    }
}
