/*
 * Makes a villager face a nearby player whose main-hand item matches an input of one of its
 * enabled trades, and shows each matching trade output in turn. On the server the shown stack is
 * kept in a static weak map, and each change calls FFDVillagerTypes.sync; on the client
 * getDisplayedItem reads it from the villager's entity data. A run lasts 400 to 1600 ticks and
 * ends early when the player leaves range or sight or the villager becomes unavailable. A held
 * item with no matching trade cuts the run down to a short look, and nearby players are searched
 * for at most every 10 ticks.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;

import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines.Activity;
import xy177.farmersfuturedelight.common.registry.FFDVillagerTypes;

public final class EntityAIVillagerShowTrades extends EntityAIBase {

    /**
     * Weak keys mean an entry does not keep its villager reachable.
     */
    private static final Map<EntityVillager, ItemStack> DISPLAYED_ITEMS = new WeakHashMap<>();

    private final EntityVillager villager;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private EntityPlayer player;
    private ItemStack playerItem;
    /**
     * Ticks since the shown output last changed; the next one is shown after 40.
     */
    private int cycleCounter;
    private int displayIndex;
    /**
     * Ticks left before the villager stops looking: 40 at first, raised to 900 once a matching
     * output is shown.
     */
    private int lookTime;
    private int remaining;
    private long nextSearch;

    public EntityAIVillagerShowTrades(EntityVillager villager) {
        this.villager = villager;
        // Mutex value 2 blocks only tasks that share that bit.
        this.func_75248_a(2);
    }

    public static ItemStack getDisplayedItem(EntityVillager villager) {
        if (villager.field_70170_p.field_72995_K) {
            return new ItemStack(villager.getEntityData().func_74775_l("farmers_future_delight:villager_client_state").func_74775_l("trade_display"));
        }
        return DISPLAYED_ITEMS.getOrDefault(villager, ItemStack.field_190927_a);
    }

    private boolean available() {
        // Unavailable when dead, a child, with AI disabled, mating, holding an item in the main
        // hand or sleeping.
        if (!this.villager.func_70089_S() || this.villager.func_70631_g_() || this.villager.func_175446_cd() || this.villager.func_70940_q() || !this.villager.func_184614_ca().func_190926_b() || FFDVillagerHomes.isSleeping(this.villager)) {
            return false;
        }
        Activity activity = FFDVillagerRoutines.getActivity(this.villager);
        // Only IDLE, WORK and MEET allow showing trades.
        return activity == Activity.IDLE || activity == Activity.WORK || activity == Activity.MEET;
    }

    @Override
    public boolean func_75250_a() {
        long now = this.villager.field_70170_p.func_82737_E();
        if (now < this.nextSearch || !this.available()) {
            return false;
        }
        this.nextSearch = now + 10L;
        this.player = null;
        // Squared limit of 16 (4 blocks). Each qualifying player lowers it, so the closest one
        // wins, and the continue check allows 17 so a player near the edge does not end the run at
        // once.
        double nearest = 16.0;
        for (EntityPlayer candidate : this.villager.field_70170_p.field_73010_i) {
            double distance = this.villager.func_70068_e(candidate);
            if (!candidate.func_70089_S() || candidate.func_175149_v() || distance > nearest
                    || !this.villager.func_70685_l(candidate) || !this.hasMatchingTrade(candidate)) {
                continue;
            }
            this.player = candidate;
            nearest = distance;
        }
        return this.player != null;
    }

    @Override
    public void func_75249_e() {
        this.cycleCounter = 0;
        this.displayIndex = 0;
        this.lookTime = 40;
        // Run length of 400 to 1600 ticks.
        this.remaining = 400 + this.villager.func_70681_au().nextInt(1201);
        this.playerItem = null;
        this.displayItems.clear();
    }

    @Override
    public boolean func_75253_b() {
        return this.lookTime > 0 && this.remaining > 0
                && this.player != null && this.player.func_70089_S()
                && !this.player.func_175149_v()
                && this.villager.func_70068_e(this.player) <= 17.0
                && this.villager.func_70685_l(this.player)
                && this.available();
    }

    @Override
    public void func_75246_d() {
        this.villager.func_70671_ap().func_75651_a(this.player, 30.0f, 30.0f);
        ItemStack held = this.player.func_184614_ca();
        // The list is rebuilt whenever the held item type changes, and on the first tick when
        // playerItem is null; count and NBT are ignored.
        if (this.playerItem == null || !sameItem(this.playerItem, held)) {
            this.playerItem = held.func_77946_l();
            this.displayItems.clear();
            this.cycleCounter = 0;
            this.displayIndex = 0;
            if (!held.func_190926_b()) {
                MerchantRecipeList recipes = this.villager.func_70934_b(this.player);
                if (recipes != null) {
                    for (MerchantRecipe recipe : recipes) {
                        // Same rules as hasMatchingTrade: the trade is enabled, its output is not
                        // empty and either input matches. Each output is copied into the list.
                        if (!recipe.func_82784_g() && (sameItem(held, recipe.func_77394_a()) || sameItem(held, recipe.func_77396_b())) && !recipe.func_77397_d().func_190926_b()) {
                            this.displayItems.add(recipe.func_77397_d().func_77946_l());
                        }
                    }
                }
            }
            if (!this.displayItems.isEmpty()) {
                // A match keeps the villager looking for up to 900 ticks.
                this.lookTime = 900;
                this.display(this.displayItems.get(0));
            }
        }
        // With no match, the display is cleared and lookTime is capped at 40, so the run ends
        // within 40 ticks unless the player switches to a matching item.
        if (this.displayItems.isEmpty()) {
            this.display(ItemStack.field_190927_a);
            this.lookTime = Math.min(this.lookTime, 40);
        } else if (this.displayItems.size() > 1 && ++this.cycleCounter >= 40) {
            this.cycleCounter = 0;
            this.displayIndex = (this.displayIndex + 1) % this.displayItems.size();
            this.display(this.displayItems.get(this.displayIndex));
        }
        --this.lookTime;
        --this.remaining;
    }

    /**
     * Compares only the item type. Two empty stacks match, and an empty stack never matches a
     * non-empty one.
     */
    private static boolean sameItem(ItemStack first, ItemStack second) {
        if (!first.func_190926_b() && !second.func_190926_b()) {
            return first.func_77973_b() == second.func_77973_b();
        }
        return first.func_190926_b() && second.func_190926_b();
    }

    private boolean hasMatchingTrade(EntityPlayer candidate) {
        ItemStack held = candidate.func_184614_ca();
        if (held.func_190926_b()) {
            return false;
        }
        MerchantRecipeList recipes = this.villager.func_70934_b(candidate);
        if (recipes == null) {
            return false;
        }
        for (MerchantRecipe recipe : recipes) {
            if (!recipe.func_82784_g() && !recipe.func_77397_d().func_190926_b() && (sameItem(held, recipe.func_77394_a()) || sameItem(held, recipe.func_77396_b()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unchanged stacks return early so sync is not called every tick; an empty stack removes the
     * entry rather than storing it.
     */
    private void display(ItemStack stack) {
        if (ItemStack.func_77989_b(DISPLAYED_ITEMS.getOrDefault(this.villager, ItemStack.field_190927_a), stack)) {
            return;
        }
        if (stack.func_190926_b()) {
            DISPLAYED_ITEMS.remove(this.villager);
        } else {
            DISPLAYED_ITEMS.put(this.villager, stack.func_77946_l());
        }
        FFDVillagerTypes.sync(this.villager);
    }

    @Override
    public void func_75251_c() {
        // The shown item is cleared whenever the run ends.
        this.display(ItemStack.field_190927_a);
        this.player = null;
        this.playerItem = null;
        this.displayItems.clear();
    }
}
