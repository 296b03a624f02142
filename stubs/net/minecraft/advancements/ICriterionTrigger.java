// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.ICriterionTrigger: a kind of criterion, with the players'
// advancements listening for it.
package net.minecraft.advancements;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.util.ResourceLocation;

public interface ICriterionTrigger<T extends ICriterionInstance> {
    ResourceLocation func_192163_a();

    void func_192165_a(PlayerAdvancements playerAdvancements, ICriterionTrigger.Listener<T> listener);

    void func_192164_b(PlayerAdvancements playerAdvancements, ICriterionTrigger.Listener<T> listener);

    void func_192167_a(PlayerAdvancements playerAdvancements);

    T func_192166_a(JsonObject json, JsonDeserializationContext context);

    /**
     * Has no equals or hashCode, unlike Minecraft's, so two listeners count as equal only when
     * they are the same object.
     */
    public static class Listener<T extends ICriterionInstance> {
        private final T criterionInstance;
        private final Advancement advancement;
        private final String criterionName;

        public Listener(T criterionInstance, Advancement advancement, String criterionName) {
            this.criterionInstance = criterionInstance;
            this.advancement = advancement;
            this.criterionName = criterionName;
        }

        public T func_192158_a() {
            return criterionInstance;
        }

        public void func_192159_a(PlayerAdvancements playerAdvancements) {
            playerAdvancements.func_192750_a(advancement, criterionName);
        }
    }
}
