/*
 * Holds, for each player's advancement tracker, the set of listeners the game adds and removes as
 * advancements load and complete, and grants them when mod code calls trigger. Each criterion
 * parsed from an advancement file carries an optional value read from the condition key. Firing
 * with a player and a value grants every listener whose criterion has no value or an equal one.
 * hasListeners lets callers skip costly checks when nothing waits on the criterion.
 */
package xy177.farmersfuturedelight.common.advancement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.advancements.ICriterionTrigger;
import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.advancements.critereon.AbstractCriterionInstance;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.JsonUtils;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.FarmerFutureDelight;

/**
 * A criterion the mod fires itself. When the trigger has a condition key, a criterion that names
 * a value there only matches when that value is fired.
 */
public final class FFDCriterionTrigger implements ICriterionTrigger<FFDCriterionTrigger.Instance> {
    private final ResourceLocation id;
    private final String conditionKey;
    /**
     * A player has an entry only while its set is non-empty, which hasListeners relies on; the
     * LinkedHashSet keeps listeners in the order they were added and ignores a listener added
     * twice.
     */
    private final Map<PlayerAdvancements, Set<Listener<Instance>>> listeners = new HashMap<>();

    public FFDCriterionTrigger(String id) {
        this(id, null);
    }

    public FFDCriterionTrigger(String id, String conditionKey) {
        // The given short name is placed under the mod's id as namespace.
        this.id = new ResourceLocation(FarmerFutureDelight.MODID, id);
        this.conditionKey = conditionKey;
    }

    @Override
    public ResourceLocation func_192163_a() {
        return id;
    }

    @Override
    public void func_192165_a(PlayerAdvancements advancements, Listener<Instance> listener) {
        listeners.computeIfAbsent(advancements, key -> new LinkedHashSet<>()).add(listener);
    }

    @Override
    public void func_192164_b(PlayerAdvancements advancements, Listener<Instance> listener) {
        Set<Listener<Instance>> set = listeners.get(advancements);
        if (set != null) {
            set.remove(listener);
            // Dropping an empty set makes hasListeners false once a player's last listener is
            // gone.
            if (set.isEmpty()) listeners.remove(advancements);
        }
    }

    @Override
    public void func_192167_a(PlayerAdvancements advancements) {
        listeners.remove(advancements);
    }

    @Override
    public Instance func_192166_a(JsonObject json, JsonDeserializationContext context) {
        // With no condition key on the trigger, or with the key missing from the file, the value
        // is null and the criterion matches every firing; a key that is present must hold a string
        // or parsing fails.
        String value = conditionKey != null && json.has(conditionKey) ? JsonUtils.func_151200_h(json, conditionKey) : null;
        return new Instance(id, value);
    }

    public boolean hasListeners(EntityPlayerMP player) {
        return listeners.containsKey(player.func_192039_O());
    }

    public void trigger(EntityPlayerMP player) {
        trigger(player, null);
    }

    public void trigger(EntityPlayerMP player, String value) {
        PlayerAdvancements advancements = player.func_192039_O();
        Set<Listener<Instance>> set = listeners.get(advancements);
        if (set == null) return;
        // Matches are collected first and granted afterwards, because granting can remove
        // listeners from this set, and changing the set during the loop would break the iteration.
        List<Listener<Instance>> matching = new ArrayList<>();
        for (Listener<Instance> listener : set) {
            String wanted = listener.func_192158_a().value;
            // A firing with a null value grants only criteria without a value, since a wanted
            // value never equals null.
            if (wanted == null || wanted.equals(value)) matching.add(listener);
        }
        for (Listener<Instance> listener : matching) listener.func_192159_a(advancements);
    }

    public static final class Instance extends AbstractCriterionInstance {
        /**
         * Null when the criterion named no value.
         */
        private final String value;

        public Instance(ResourceLocation criterion, String value) {
            super(criterion);
            this.value = value;
        }
    }
}
