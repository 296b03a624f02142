/*
 * Tracks, per villager, a score for each player and gossip type in the villager's entity data, and
 * turns those scores into trade price adjustments. Scores rise from trades and fall when a player
 * hurts or kills villagers, decay once per 24000 world ticks, and spread between adult villagers
 * who meet. Hurt, death and trade events only change stored values. Price effects arrive through
 * FFDVillagerRestocking.refreshPrices and applyPrices. The tick method must run every tick on each
 * villager, because it applies pending trades, runs the decay clock and starts social exchanges.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.math.MathHelper;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDVillagerReputation
{
    /**
     * Keys inside the villager's entity data. GOSSIP_TAG holds one compound per player UUID
     * string, each mapping Type names to ints. The others hold world-time stamps or a pending
     * UUID.
     */
    private static final String GOSSIP_TAG = "farmers_future_delight:gossips";
    private static final String DECAY_TAG = "farmers_future_delight:gossip_decay";
    private static final String SHARED_TAG = "farmers_future_delight:gossip_shared";
    private static final String TRADED_TAG = "farmers_future_delight:traded_player";
    private static final String FOOD_SHARED_TAG = "farmers_future_delight:food_shared_at";

    private FFDVillagerReputation()
    {
    }

    /**
     * Each constant sets weight (the multiplier used in getReputation), maximum (the clamp in
     * add), dailyDecay (subtracted per decay pass) and transferDecay (subtracted when the gossip
     * passes to another villager).
     */
    public enum Type
    {
        MAJOR_NEGATIVE(-5, 100, 10, 10),
        MINOR_NEGATIVE(-1, 200, 20, 20),
        MINOR_POSITIVE(1, 25, 1, 5),
        MAJOR_POSITIVE(5, 20, 0, 20),
        TRADING(1, 25, 2, 20);

        private final int weight;
        private final int maximum;
        private final int dailyDecay;
        private final int transferDecay;

        Type(int weight, int maximum, int dailyDecay, int transferDecay)
        {
            this.weight = weight;
            this.maximum = maximum;
            this.dailyDecay = dailyDecay;
            this.transferDecay = transferDecay;
        }
    }

    /**
     * Changes a stored value by amount and keeps it within 0..maximum. For example, MINOR_NEGATIVE
     * at 0 plus 25 gives 25 (limit 200), which counts as -25 reputation.
     */
    public static void add(EntityVillager villager, UUID player, Type type, int amount)
    {
        NBTTagCompound all = gossip(villager);
        String key = player.toString();
        NBTTagCompound entries = all.func_74775_l(key);
        int value = MathHelper.func_76125_a(entries.func_74762_e(type.name()) + amount, 0, type.maximum);
        // Values below 2 are not kept, so the value 1 reached after small changes is dropped
        // rather than stored.
        if (value >= 2)
        {
            entries.func_74768_a(type.name(), value);
        }
        else
        {
            entries.func_82580_o(type.name());
        }
        // Player compounds left with no types are removed, so the gossip map never keeps empty
        // entries.
        if (entries.func_82582_d())
        {
            all.func_82580_o(key);
        }
        else
        {
            all.func_74782_a(key, entries);
        }
        villager.getEntityData().func_74782_a(GOSSIP_TAG, all);
        // Prices are refreshed only when the changed player is the villager's func_70931_l_
        // entity, so an open trade shows the new score.
        if (villager.func_70931_l_() != null && player.equals(villager.func_70931_l_().func_110124_au()))
        {
            FFDVillagerRestocking.refreshPrices(villager);
        }
    }

    /**
     * Sums value times weight over all types. For example, TRADING 10 and MINOR_NEGATIVE 25 give
     * 10 - 25 = -15. A player with no entry scores 0.
     */
    public static int getReputation(EntityVillager villager, UUID player)
    {
        NBTTagCompound entries = gossip(villager).func_74775_l(player.toString());
        int result = 0;
        for (Type type : Type.values())
        {
            result += entries.func_74762_e(type.name()) * type.weight;
        }
        return result;
    }

    private static NBTTagCompound gossip(EntityVillager villager)
    {
        return villager.getEntityData().func_74775_l(GOSSIP_TAG);
    }

    /**
     * Records only the func_70931_l_ entity's UUID. The TRADING credit is applied later by tick,
     * not here.
     */
    public static void traded(EntityVillager villager)
    {
        if (villager.func_70931_l_() != null)
        {
            villager.getEntityData().func_186854_a(TRADED_TAG, villager.func_70931_l_().func_110124_au());
        }
    }

    public static void tick(EntityVillager villager)
    {
        // Subclasses of EntityVillager and worlds with field_72995_K set are skipped entirely.
        if (villager.getClass() != EntityVillager.class || villager.field_70170_p.field_72995_K)
        {
            return;
        }
        NBTTagCompound data = villager.getEntityData();
        if (data.func_186855_b(TRADED_TAG))
        {
            UUID player = data.func_186857_a(TRADED_TAG);
            // The UUID is stored as two long tags with these suffixes
            data.func_82580_o(TRADED_TAG + "Most");
            data.func_82580_o(TRADED_TAG + "Least");
            // Each recorded trade adds 2 TRADING, up to the cap of 25.
            add(villager, player, Type.TRADING, 2);
        }
        long now = villager.field_70170_p.func_82737_E();
        // The first tick seeds the decay clock with the current time, so a new villager waits a
        // full 24000 ticks before its first decay.
        if (!data.func_150297_b(DECAY_TAG, 99))
        {
            data.func_74772_a(DECAY_TAG, now);
        }
        if (now >= data.func_74763_f(DECAY_TAG) + 24000L)
        {
            NBTTagCompound all = gossip(villager);
            // The key set is copied first because empty players are removed while looping.
            for (String key : new ArrayList<String>(all.func_150296_c()))
            {
                NBTTagCompound entries = all.func_74775_l(key);
                for (Type type : Type.values())
                {
                    // One pass takes dailyDecay from each type. For example, MINOR_NEGATIVE 25
                    // becomes 5, then is removed on the next pass (5 - 20 is below 2).
                    // MAJOR_POSITIVE decays by 0, so it stays.
                    int value = entries.func_74762_e(type.name()) - type.dailyDecay;
                    if (value < 2)
                    {
                        entries.func_82580_o(type.name());
                    }
                    else
                    {
                        entries.func_74768_a(type.name(), value);
                    }
                }
                if (entries.func_82582_d())
                {
                    all.func_82580_o(key);
                }
            }
            data.func_74772_a(DECAY_TAG, now);
            FFDVillagerRestocking.refreshPrices(villager);
        }
        // The modulo on field_70173_aa plus func_145782_y lets this villager try to socialize on
        // one tick in 80, with different villagers on different ticks.
        if (villager.func_70631_g_() || villager.func_70940_q() || villager.func_175446_cd() || Math.floorMod(villager.field_70173_aa + villager.func_145782_y(), 80) != 0)
        {
            return;
        }
        FFDVillagerRoutines.Activity activity = FFDVillagerRoutines.getActivity(villager);
        if (activity != FFDVillagerRoutines.Activity.MEET && activity != FFDVillagerRoutines.Activity.IDLE)
        {
            return;
        }
        // Takes the first suitable adult within the inflated box and the 5.0 distance limit that
        // it can see, then stops.
        for (EntityVillager other : villager.field_70170_p.func_72872_a(EntityVillager.class, villager.func_174813_aQ().func_186662_g(4.0D)))
        {
            if (other != villager
                    && other.getClass() == EntityVillager.class
                    && other.func_70089_S()
                    && !other.func_70940_q()
                    && !other.func_175446_cd()
                    && !other.func_70631_g_()
                    && villager.func_70068_e(other) <= 5.0D
                    && villager.func_70685_l(other))
            {
                socialize(villager, other);
                break;
            }
        }
    }

    /**
     * Repeats every check from tick, so callers that reach it another way get the same limits.
     */
    public static void socialize(EntityVillager villager, EntityVillager other)
    {
        if (villager == other
                || villager.getClass() != EntityVillager.class
                || other.getClass() != EntityVillager.class
                || villager.field_70170_p.field_72995_K
                || other.field_70170_p != villager.field_70170_p
                || villager.func_70631_g_()
                || other.func_70631_g_()
                || villager.func_70940_q()
                || other.func_70940_q()
                || FFDVillagerHomes.isSleeping(villager)
                || FFDVillagerHomes.isSleeping(other)
                || villager.func_70068_e(other) > 5.0D
                || !villager.func_70685_l(other))
        {
            return;
        }
        long now = villager.field_70170_p.func_82737_E();
        NBTTagCompound own = villager.getEntityData();
        NBTTagCompound target = other.getEntityData();
        // Gossip moves only if neither villager has shared in the last 1200 ticks. Both stamps are
        // then updated, which blocks either from sharing with anyone else during that time.
        if (now >= own.func_74763_f(SHARED_TAG) + 1200L && now >= target.func_74763_f(SHARED_TAG) + 1200L)
        {
            // The calling villager receives the gossip, taken from other's store.
            transfer(villager, other);
            FFDVillagerGolems.summon(villager, 5);
            own.func_74772_a(SHARED_TAG, now);
            target.func_74772_a(SHARED_TAG, now);
        }
        // Food sharing runs at most once per world tick for the calling villager, apart from the
        // gossip cooldown.
        if (!own.func_150297_b(FOOD_SHARED_TAG, 99) || now != own.func_74763_f(FOOD_SHARED_TAG))
        {
            FFDVillagerWork.shareFood(villager, other);
            own.func_74772_a(FOOD_SHARED_TAG, now);
        }
    }

    /**
     * Copies up to ten randomly chosen gossip values from source into destination, with values
     * weighing the choice by their absolute score.
     */
    private static void transfer(EntityVillager destination, EntityVillager source)
    {
        NBTTagCompound original = gossip(source);
        List<Entry> entries = new ArrayList<Entry>();
        int total = 0;
        for (String player : original.func_150296_c())
        {
            NBTTagCompound values = original.func_74775_l(player);
            for (Type type : Type.values())
            {
                int value = MathHelper.func_76125_a(values.func_74762_e(type.name()), 0, type.maximum);
                if (value >= 2)
                {
                    // The running total becomes each entry's upper bound. For example,
                    // MINOR_NEGATIVE 25 gives bound 25, and TRADING 10 then gives bound 35.
                    total += Math.abs(value * type.weight);
                    entries.add(new Entry(player, type, value, total));
                }
            }
        }
        if (total == 0)
        {
            return;
        }
        // Weighted random pick: each entry covers the range up to its cumulative upper bound
        Set<Entry> selected = new HashSet<Entry>();
        // Ten draws go into a set, so picking the same entry again adds nothing. With bounds 25
        // and 35, draws 0..24 pick the first entry and 25..34 the second.
        for (int attempt = 0; attempt < 10; attempt++)
        {
            int choice = destination.func_70681_au().nextInt(total);
            for (Entry entry : entries)
            {
                if (choice < entry.upperBound)
                {
                    selected.add(entry);
                    break;
                }
            }
        }
        NBTTagCompound received = gossip(destination);
        for (Entry entry : selected)
        {
            // Passing gossip on weakens it by transferDecay. For example, MINOR_NEGATIVE 25
            // arrives as 5, and TRADING 10 arrives as a negative value, so it is skipped.
            int value = entry.value - entry.type.transferDecay;
            if (value < 2)
            {
                continue;
            }
            NBTTagCompound values = received.func_74775_l(entry.player);
            // The destination keeps the larger of its own value and the incoming one, so received
            // gossip never lowers a stored score.
            values.func_74768_a(entry.type.name(), Math.max(value, values.func_74762_e(entry.type.name())));
            received.func_74782_a(entry.player, values);
        }
        destination.getEntityData().func_74782_a(GOSSIP_TAG, received);
        FFDVillagerRestocking.refreshPrices(destination);
    }

    /**
     * Sets each FFDModernMerchantRecipe's special price from the player's reputation and an
     * optional hero effect. Other recipes are left as they are. A null player counts as reputation
     * 0 with no discount.
     */
    public static void applyPrices(EntityVillager villager, MerchantRecipeList recipes, @Nullable EntityPlayer player)
    {
        int reputation = player == null ? 0 : getReputation(villager, player.func_110124_au());
        Potion hero = Potion.func_180142_b("farmers_future_delight:hero_of_the_village");
        PotionEffect effect = player == null || hero == null ? null : player.func_70660_b(hero);
        // The discount grows with the effect's func_76458_c value: 0 gives 0.3, and 1 gives
        // 0.3625.
        double discount = effect == null ? 0.0D : 0.3F + 0.0625F * effect.func_76458_c();
        for (MerchantRecipe recipe : recipes)
        {
            if (!(recipe instanceof FFDModernMerchantRecipe))
            {
                continue;
            }
            FFDModernMerchantRecipe offer = (FFDModernMerchantRecipe) recipe;
            // Positive reputation lowers the price and negative reputation raises it. For example,
            // reputation -25 with multiplier 0.2 gives floor(-5) = -5, so the adjustment is +5.
            int adjustment = -MathHelper.func_76141_d(reputation * offer.getPriceMultiplier());
            if (discount > 0.0D)
            {
                // The hero discount takes at least 1 off. For example, 0.3 on a base cost of 10
                // removes 3, and on a cost of 2 it still removes 1.
                adjustment -= Math.max(1, (int) Math.floor(discount * offer.getBaseCost().func_190916_E()));
            }
            offer.setSpecialPrice(adjustment);
        }
    }

    /**
     * LOWEST priority lets this handler see the damage amount after other handlers have changed
     * it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onVillagerHurt(LivingHurtEvent event)
    {
        if (event.getAmount() <= 0.0F
                || event.getEntityLiving().getClass() != EntityVillager.class
                || !(event.getSource().func_76346_g() instanceof EntityPlayer)
                || event.getEntityLiving().field_70170_p.field_72995_K)
        {
            return;
        }
        EntityVillager villager = (EntityVillager) event.getEntityLiving();
        if (FFDVillagerRestocking.isManaged(villager))
        {
            // Each damaging hit by a player adds 25 MINOR_NEGATIVE, so eight hits reach the cap of
            // 200.
            add(villager, event.getSource().func_76346_g().func_110124_au(), Type.MINOR_NEGATIVE, 25);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onVillagerKilled(LivingDeathEvent event)
    {
        if (event.getEntityLiving().getClass() != EntityVillager.class
                || !(event.getSource().func_76346_g() instanceof EntityPlayer)
                || event.getEntityLiving().field_70170_p.field_72995_K)
        {
            return;
        }
        EntityVillager victim = (EntityVillager) event.getEntityLiving();
        for (EntityVillager witness : victim.field_70170_p.func_72872_a(EntityVillager.class, victim.func_174813_aQ().func_186662_g(16.0D)))
        {
            if (witness != victim && witness.func_70089_S() && FFDVillagerRestocking.isManaged(witness) && victim.func_70685_l(witness))
            {
                // Every managed villager that can see the victim within 16 blocks gets 25
                // MAJOR_NEGATIVE (-125 reputation), capped at 100 after four kills.
                add(witness, event.getSource().func_76346_g().func_110124_au(), Type.MAJOR_NEGATIVE, 25);
            }
        }
    }

    /**
     * One weighted choice for transfer. upperBound is the running total up to and including this
     * entry. The set in transfer compares entries by identity.
     */
    private static final class Entry
    {
        private final String player;
        private final Type type;
        private final int value;
        private final int upperBound;

        private Entry(String player, Type type, int value, int upperBound)
        {
            this.player = player;
            this.type = type;
            this.value = value;
            this.upperBound = upperBound;
        }
    }
}
