/*
 * Runs a breeding task for two villagers. An idle villager with enough food searches an 8-block
 * box for a partner it can see and reach, and the pair goes into a static map so neither can be
 * claimed twice. Both then face and walk toward each other until a birth time chosen at random. If
 * they are close enough at that time, each pays 12 food points, taken first from a stored counter
 * and then from whole inventory items. A child spawns only if a vacant bed exists, the Forge spawn
 * event allows it and, for a plain villager, binding to that bed succeeds.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;

import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines;

public final class EntityAIVillagerBreed extends EntityAIBase {
    /**
     * Key in the villager's entity data that holds food points left over from earlier meals; every
     * reader clamps it at 0.
     */
    private static final String FOOD_TAG = "farmers_future_delight:food_level";
    /**
     * Shared by every instance of this task: each member of an active pair maps to the other's
     * UUID, and the containsKey checks keep a villager out of two pairs at once. Weak keys let an
     * entry drop once its villager object is no longer referenced elsewhere.
     */
    private static final Map<EntityVillager, UUID> PARTNERS =
            new WeakHashMap<EntityVillager, UUID>();

    private final EntityVillager villager;
    private EntityVillager partner;
    /**
     * World time before which the start check skips the partner search.
     */
    private long nextSearch;
    /**
     * Birth time, 275 to 324 ticks after the start; once the world time passes it, the task stops
     * continuing.
     */
    private long birthAt;
    /**
     * Countdown starting at 350 that the continue check decrements; the tick method sets it to 0
     * after a birth attempt so the next check fails.
     */
    private int ticks;

    public EntityAIVillagerBreed(final EntityVillager value) {
        villager = value;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        long now = villager.field_70170_p.func_82737_E();
        // Cheap checks run first, before the cooldown is renewed, so a rejected villager tries
        // again on the next call.
        if(now < nextSearch || !canBreed(villager) || PARTNERS.containsKey(villager)) {
            return false;
        }

        if(FFDVillagerRoutines.getActivity(villager) != FFDVillagerRoutines.Activity.IDLE) {
            return false;
        }

        // The cooldown is set before scanning, so a failed search also waits; e.g. at time 1000
        // with nextInt giving 150, the next search comes no sooner than 1350.
        nextSearch = now + 200L + villager.func_70681_au().nextInt(200);

        // The first villager in the returned list that fits is taken, not the nearest.
        for(EntityVillager candidate : villager.field_70170_p.func_72872_a(
                EntityVillager.class, villager.func_174813_aQ().func_186662_g(8.0D))) {
            if(candidate != villager && canBreed(candidate)
                    && !PARTNERS.containsKey(candidate) && villager.func_70685_l(candidate)
                    && FFDVillagerHomes.canNavigate(villager, candidate.func_180425_c())) {
                partner = candidate;
                return true;
            }
        }

        return false;
    }

    @Override
    public void func_75249_e() {
        // Both directions are registered so the partner's own copy of this task sees it as taken
        // and won't start or pick it.
        PARTNERS.put(villager, partner.func_110124_au());
        PARTNERS.put(partner, villager.func_110124_au());
        // The 350-tick budget outlasts the latest birth time of 324 ticks, so normally birthAt
        // ends the task first.
        ticks = 350;
        birthAt = villager.field_70170_p.func_82737_E() + 275L + villager.func_70681_au().nextInt(50);
        villager.field_70170_p.func_72960_a(villager, (byte)18);
        villager.field_70170_p.func_72960_a(partner, (byte)18);
    }

    @Override
    public boolean func_75253_b() {
        // The decrement happens on every call, even when a later condition fails. The task also
        // ends when either side stops passing canBreed, e.g. food drops below 12, or when the
        // villager leaves IDLE.
        return ticks-- > 0 && partner != null && canBreed(villager)
                && canBreed(partner) && villager.field_70170_p.func_82737_E() <= birthAt
                && FFDVillagerRoutines.getActivity(villager) == FFDVillagerRoutines.Activity.IDLE;
    }

    @Override
    public void func_75246_d() {
        villager.func_70671_ap().func_75651_a(partner, 10.0F, 30.0F);
        partner.func_70671_ap().func_75651_a(villager, 10.0F, 30.0F);

        // Paths are re-issued only when the countdown is a multiple of 20, and each side only
        // where canNavigate allows it.
        if(ticks % 20 == 0) {
            if(FFDVillagerHomes.canNavigate(villager, partner.func_180425_c())) {
                villager.func_70661_as().func_75492_a(partner.field_70165_t, partner.field_70163_u,
                        partner.field_70161_v, 0.5D);
            }
            if(FFDVillagerHomes.canNavigate(partner, villager.func_180425_c())) {
                partner.func_70661_as().func_75492_a(villager.field_70165_t, villager.field_70163_u,
                        villager.field_70161_v, 0.5D);
            }
        }

        // Birth and the waiting effect need a squared distance of at most 5, about 2.2 blocks.
        if(villager.func_70068_e(partner) > 5.0D) {
            return;
        }

        // Both parents pay before giveBirth runs, so the food is spent even if no bed is found or
        // the spawn is refused.
        if(villager.field_70170_p.func_82737_E() >= birthAt) {
            digestFood(villager);
            digestFood(partner);
            giveBirth();
            ticks = 0;
        } else if(villager.func_70681_au().nextInt(35) == 0) {
            villager.field_70170_p.func_72960_a(villager, (byte)12);
            villager.field_70170_p.func_72960_a(partner, (byte)12);
        }
    }

    private void giveBirth() {
        BlockPos bed = FFDVillagerHomes.findVacantBed(villager, true);
        // Without a vacant bed no child is made, and state 13 is broadcast for both instead.
        if(bed == null) {
            villager.field_70170_p.func_72960_a(villager, (byte)13);
            villager.field_70170_p.func_72960_a(partner, (byte)13);
            return;
        }

        EntityVillager proposed = villager.func_90011_a(partner);
        BabyEntitySpawnEvent event = new BabyEntitySpawnEvent(villager, partner, proposed);
        // A cancelled event, or a listener that sets the child to null, stops the birth; a child
        // set by a listener replaces the proposed one.
        if(MinecraftForge.EVENT_BUS.post(event) || event.getChild() == null) {
            return;
        }

        EntityAgeable child = event.getChild();
        child.func_70873_a(-24000);
        child.func_70012_b(villager.field_70165_t, villager.field_70163_u, villager.field_70161_v, 0.0F, 0.0F);
        // Only an exact EntityVillager, not a subclass, is bound to the bed. A failed bind spawns
        // nothing, and a refused spawn undoes the binding.
        boolean bound = child.getClass() == EntityVillager.class;
        if(bound && !FFDVillagerHomes.bind((EntityVillager)child, bed)) {
            return;
        }
        if(!villager.field_70170_p.func_72838_d(child)) {
            if(bound) {
                FFDVillagerHomes.release((EntityVillager)child);
            }
            return;
        }

        // Parent ages change only after a successful spawn.
        villager.func_70873_a(6000);
        partner.func_70873_a(6000);
        villager.field_70170_p.func_72960_a(child, (byte)12);
    }

    @Override
    public void func_75251_c() {
        PARTNERS.remove(villager);
        // The partner's entry is removed only if it still points back here, so a pairing the
        // partner has since formed with someone else is kept.
        if(partner != null && villager.func_110124_au().equals(PARTNERS.get(partner))) {
            PARTNERS.remove(partner);
        }
        partner = null;
        // Clears the path so the villager doesn't keep walking to where the partner was.
        villager.func_70661_as().func_75499_g();
    }

    /**
     * Both sides of a pair must pass this: exact EntityVillager class, the listed state checks
     * with an age value of 0, neither sleeping nor panicking, and 12 or more food points.
     */
    public static boolean canBreed(final EntityVillager villager) {
        return villager.getClass() == EntityVillager.class && villager.func_70089_S()
                && !villager.func_175446_cd() && villager.func_70874_b() == 0 && !villager.func_70940_q()
                && !FFDVillagerHomes.isSleeping(villager) && !FFDVillagerRoutines.isPanicking(villager)
                && foodPoints(villager) >= 12;
    }

    public static int foodPoints(final EntityVillager villager) {
        // Example: a stored 3 plus two 4-point items and one 1-point item gives 3 + 8 + 1 = 12,
        // just enough.
        return Math.max(0, villager.getEntityData().func_74762_e(FOOD_TAG))
                + inventoryFoodPoints(villager);
    }

    public static int inventoryFoodPoints(final EntityVillager villager) {
        InventoryBasic inventory = villager.func_175551_co();
        int points = 0;
        for(int slot = 0; slot < inventory.func_70302_i_(); slot++) {
            ItemStack stack = inventory.func_70301_a(slot);
            if(!stack.func_190926_b()) {
                points += nutrition(stack.func_77973_b()) * stack.func_190916_E();
            }
        }
        return points;
    }

    private static int nutrition(final Item item) {
        // One item type is worth 4 points and three others 1 point each; all other items are worth
        // 0.
        return item == Items.field_151025_P ? 4
                : item == Items.field_151172_bF || item == Items.field_151174_bG
                        || item == Items.field_185164_cV ? 1 : 0;
    }

    /**
     * Always stores the result, even when the inventory couldn't cover the cost; the counter then
     * becomes 0 rather than negative.
     */
    private static void digestFood(final EntityVillager villager) {
        InventoryBasic inventory = villager.func_175551_co();
        int cost = 12;
        int points = Math.max(0, villager.getEntityData().func_74762_e(FOOD_TAG));

        // Eat whole items until the cost is covered; any surplus is stored back.
        for(int slot = 0; slot < inventory.func_70302_i_() && points < cost; slot++) {
            ItemStack stack = inventory.func_70301_a(slot);
            if(stack.func_190926_b()) {
                continue;
            }
            int value = nutrition(stack.func_77973_b());
            if(value == 0) {
                continue;
            }
            // Ceiling division gives the items still needed: with 5 stored points and 4-point
            // items, (12 - 5 + 4 - 1) / 4 = 2, bringing points to 13 and leaving 1 to store.
            int count = Math.min(stack.func_190916_E(), (cost - points + value - 1) / value);
            inventory.func_70298_a(slot, count);
            points += count * value;
        }

        villager.getEntityData().func_74768_a(FOOD_TAG, Math.max(0, points - cost));
    }
}
