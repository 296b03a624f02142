/*
 * Runs a level-and-restock trade system on top of plain server-side villagers. enable and
 * isManaged keep a per-villager state compound under STATE_TAG in the entity's Forge data.
 * wrapOffers swaps the villager's plain recipes for FFDModernMerchantRecipe copies and reprices
 * them for the current customer. useRecipe adds experience and levels the villager up, and
 * tickWork lets a working villager restock at its workstation through shouldRestock and restock.
 * resendOffers pushes changed lists to an open trade screen, and readVillager and writeVillager
 * carry the state and upgraded offers through loading and saving.
 */
package xy177.farmersfuturedelight.common.registry;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.ContainerMerchant;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.server.SPacketCustomPayload;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.FFDConfig;

public final class FFDVillagerRestocking {

    /**
     * Reflected villager method that restock calls for villagers whose trades the mod does not
     * generate; it is looked up once, when the class loads.
     */
    private static final Method POPULATE_OFFERS = ObfuscationReflectionHelper.findMethod(EntityVillager.class, "func_175554_cu", void.class);

    /**
     * Key of the per-villager state compound, which holds enabled, level, experience,
     * generatedLevel, profileKey, lastWorkCheck, lastRestock, lastCheckDay, restocksToday and
     * hasTraded.
     */
    static final String STATE_TAG = "farmers_future_delight:modern_trades";
    /**
     * Set to the world time in tickWork each time the villager claims and uses its workstation.
     */
    public static final String LAST_WORKED_TAG = "farmers_future_delight:last_worked";

    private FFDVillagerRestocking() {
    }

    /**
     * generatedLevel and profileKey are written only the first time manageable offers exist, so
     * later calls keep the level the offers were generated at. The state is stored back before
     * wrapOffers for two reasons: state returns an unattached compound when the key is absent, and
     * wrapOffers calls isManaged, which would call enable again if enabled were not yet stored.
     */
    public static void enable(EntityVillager villager) {
        if (!FFDConfig.modernVillagerSystem) return;
        if (villager.getClass() != EntityVillager.class) return;
        NBTTagCompound data = state(villager);
        data.func_74757_a("enabled", true);
        if (!data.func_150297_b("level", 99)) data.func_74768_a("level", 1);
        MerchantRecipeList offers = currentOffers(villager);
        if (offers != null && !offers.isEmpty() && FFDModernVillagerTrades.canManage(villager)
                && !data.func_150297_b("generatedLevel", 99)) {
            data.func_74768_a("generatedLevel", getLevel(villager));
            data.func_74778_a("profileKey", FFDTradeConfiguration.getVillagerProfileKey(villager));
        }
        villager.getEntityData().func_74782_a(STATE_TAG, data);
        wrapOffers(villager, offers);
    }

    /**
     * Enables a supported villager on its first query, then rereads the stored flag.
     */
    public static boolean isManaged(EntityVillager villager) {
        if (!FFDConfig.modernVillagerSystem || !supportsOffers(villager)) return false;
        if (!state(villager).func_74767_n("enabled")) {
            enable(villager);
        }
        return state(villager).func_74767_n("enabled");
    }

    /**
     * Only exact EntityVillager instances on the server, with an assigned registered profession
     * other than nitwit, qualify.
     */
    private static boolean supportsOffers(EntityVillager villager) {
        return villager.getClass() == EntityVillager.class
                && !villager.field_70170_p.field_72995_K
                && !FFDProfessionWorkstations.isProfessionUnassigned(villager)
                && villager.getProfessionForge() != null
                && villager.getProfessionForge().getRegistryName() != null
                && !"minecraft:nitwit".equals(villager.getProfessionForge().getRegistryName().toString());
    }

    /**
     * Clamps the stored level to 1..5, so a missing key (0) reads as 1 and a stored 7 reads as 5.
     */
    public static int getLevel(EntityVillager villager) {
        return Math.max(1, Math.min(5, state(villager).func_74762_e("level")));
    }

    public static int getExperience(EntityVillager villager) {
        return Math.max(0, state(villager).func_74762_e("experience"));
    }

    /**
     * When the key is absent the returned compound is not attached to the entity, so writers must
     * store it back, as enable does.
     */
    private static NBTTagCompound state(EntityVillager villager) {
        return villager.getEntityData().func_74775_l(STATE_TAG);
    }

    static NBTTagCompound getState(EntityVillager villager) {
        return state(villager);
    }

    @Nullable
    private static MerchantRecipeList currentOffers(EntityVillager villager) {
        return ObfuscationReflectionHelper.getPrivateValue(EntityVillager.class, villager, "field_70963_i");
    }

    @Nullable
    public static MerchantRecipeList wrapOffers(EntityVillager villager, @Nullable MerchantRecipeList offers) {
        if (!FFDConfig.modernVillagerSystem) return offers;
        if (offers == null || !isManaged(villager)) return offers;
        MerchantRecipeList current = currentOffers(villager);
        Map<MerchantRecipe, MerchantRecipe> converted = new IdentityHashMap<>();
        if (current != null) {
            for (int i = 0; i < current.size(); i++) {
                MerchantRecipe recipe = current.get(i);
                if (recipe.getClass() != MerchantRecipe.class) continue;
                MerchantRecipe replacement = new FFDModernMerchantRecipe(recipe.func_77395_g());
                converted.put(recipe, replacement);
                current.set(i, replacement);
            }
        }
        for (int j = 0; j < offers.size(); j++) {
            MerchantRecipe offer = offers.get(j);
            if (offer.getClass() != MerchantRecipe.class) continue;
            MerchantRecipe replacement = converted.get(offer);
            offers.set(j, replacement == null ? new FFDModernMerchantRecipe(offer.func_77395_g()) : replacement);
        }
        FFDVillagerReputation.applyPrices(villager, offers, villager.func_70931_l_());
        return offers;
    }

    /**
     * Returns false when the system is off or the villager is not managed. The has_traded flag is
     * set on the server before that check, and readVillager reads it.
     */
    public static boolean useRecipe(EntityVillager villager, MerchantRecipe recipe) {
        if (!FFDConfig.modernVillagerSystem) return false;
        if (!villager.field_70170_p.field_72995_K) {
            villager.getEntityData().func_74757_a("farmers_future_delight:has_traded", true);
        }
        if (!isManaged(villager)) return false;
        recipe.func_77399_f();
        // Pitch is 1.0 plus 0.2 times the difference of two random floats, so it stays between 0.8
        // and 1.2.
        villager.func_184185_a(SoundEvents.field_187915_go, 1.0f,
                1.0f + (villager.func_70681_au().nextFloat() - villager.func_70681_au().nextFloat()) * 0.2f);

        NBTTagCompound data = state(villager);
        // Modern recipes grant their own experience; any other recipe counts as 1.
        int gained = recipe instanceof FFDModernMerchantRecipe
                ? ((FFDModernMerchantRecipe) recipe).getVillagerExperience()
                : 1;
        data.func_74768_a("experience", data.func_74762_e("experience") + gained);
        data.func_74757_a("hasTraded", true);

        int level = Math.max(1, data.func_74762_e("level"));
        // Experience required to advance from each level
        int[] thresholds = {0, 10, 70, 150, 250};
        // thresholds is indexed by the current level: level 1 needs 10 and level 4 needs 250,
        // while level 5 never reaches the lookup. Example: at level 2 with 68 experience, a trade
        // worth 3 makes 71, which is at least 70, so the level becomes 3. At most one level is
        // gained per trade.
        boolean leveled = FFDModernVillagerTrades.canManage(villager)
                && level < 5 && data.func_74762_e("experience") >= thresholds[level];
        if (leveled) {
            data.func_74768_a("level", level + 1);
            // Offers for the new level are generated, then repriced, then resent so an open screen
            // shows them.
            FFDModernVillagerTrades.populate(villager);
            onCustomerChanged(villager);
            villager.func_70690_d(new PotionEffect(MobEffects.field_76428_l, 200, 0));
            MerchantRecipeList offers = currentOffers(villager);
            if (offers != null) resendOffers(villager, offers);
        }
        if (recipe.func_180322_j()) {
            // The orb holds 3 to 6 experience, plus 5 when this trade levelled the villager up.
            villager.field_70170_p.func_72838_d(new EntityXPOrb(villager.field_70170_p,
                    villager.field_70165_t, villager.field_70163_u + 0.5, villager.field_70161_v,
                    3 + villager.func_70681_au().nextInt(4) + (leveled ? 5 : 0)));
        }
        // Reputation, the advancement trigger and the mod's menu data apply only when the customer
        // is a server player.
        if (villager.func_70931_l_() instanceof EntityPlayerMP) {
            FFDVillagerReputation.traded(villager);
            CriteriaTriggers.field_192138_r.func_192234_a((EntityPlayerMP) villager.func_70931_l_(), villager, recipe.func_77397_d());
            FFDMerchantMenus.send((EntityPlayerMP) villager.func_70931_l_());
        }
        return true;
    }

    /**
     * Only an idle, awake, non-panicking, adult managed villager that has a workstation can work.
     * Checks are throttled to one per 300 ticks, and half of the remaining checks are skipped at
     * random. lastWorkCheck is stored only once the random roll passes.
     */
    public static void tickWork(EntityVillager villager, @Nullable BlockPos workstation) {
        if (workstation == null || !isManaged(villager) || villager.func_175446_cd() || villager.func_70940_q()
                || villager.func_70631_g_() || FFDVillagerHomes.isSleeping(villager)
                || FFDVillagerRoutines.isPanicking(villager)) {
            return;
        }
        // floorMod keeps the time of day within 0..23999 even when world time is negative; work
        // happens from 2000 to 8999.
        long dayTime = Math.floorMod(villager.field_70170_p.func_72820_D(), 24000L);
        if (dayTime < 2000L || dayTime >= 9000L) return;

        NBTTagCompound data = state(villager);
        long now = villager.field_70170_p.func_82737_E();
        if (now - data.func_74763_f("lastWorkCheck") < 300L || villager.func_70681_au().nextInt(2) != 0) return;
        data.func_74772_a("lastWorkCheck", now);
        // The workstation must be loaded, valid for this villager, and within a squared distance
        // below 2.9929 (1.73 squared).
        if (!villager.field_70170_p.func_175667_e(workstation)
                || !FFDWorkstationLifecycle.isWorkstationValid(villager, workstation)
                || villager.func_174831_c(workstation) >= 2.9929D) return;

        FFDWorkstationData workstations = FFDWorkstationData.get((WorldServer) villager.field_70170_p);
        // If another villager holds the claim, work stops here, and LAST_WORKED_TAG is written
        // only after a successful claim.
        if (!workstations.claim(workstation, villager.func_110124_au())) return;
        villager.getEntityData().func_74772_a(LAST_WORKED_TAG, now);
        FFDVillagerWork.use(villager, workstation);
        villager.func_70671_ap().func_75650_a(workstation.func_177958_n() + 0.5D, workstation.func_177956_o() + 0.5D,
                workstation.func_177952_p() + 0.5D, 10.0F, villager.func_70646_bf());
        // Offers are wrapped first so that restocking sees modern recipes.
        MerchantRecipeList offers = wrapOffers(villager, currentOffers(villager));
        if (offers != null && shouldRestock(villager, offers)) {
            restock(villager, offers);
        }
    }

    /**
     * A new period starts when more than 12000 ticks have passed since the last restock, or when
     * the day number has grown past a recorded nonzero day. Uses are then reset, and demand is
     * updated once for each of the two restocks not done in the old period. Example: with
     * restocksToday 0 demand updates twice; with 2 it does not update and uses are not reset.
     */
    private static boolean shouldRestock(EntityVillager villager, MerchantRecipeList offers) {
        NBTTagCompound data = state(villager);
        long now = villager.field_70170_p.func_82737_E();
        long lastRestock = data.func_74763_f("lastRestock");
        long day = Math.floorDiv(villager.field_70170_p.func_72820_D(), 24000L);
        long previousDay = data.func_74763_f("lastCheckDay");
        int restocks = data.func_74762_e("restocksToday");
        if (now > lastRestock + 12000L || previousDay > 0L && day > previousDay) {
            int missedDays = 2 - restocks;
            if (missedDays > 0) {
                for (MerchantRecipe recipe : offers) {
                    if (recipe instanceof FFDModernMerchantRecipe) {
                        ((FFDModernMerchantRecipe) recipe).resetUses();
                    }
                }
            }
            for (int i = 0; i < missedDays; i++) updateDemand(offers);
            data.func_74772_a("lastRestock", now);
            data.func_74768_a("restocksToday", 0);
            lastRestock = now;
            restocks = 0;
            resendOffers(villager, offers);
        }
        data.func_74772_a("lastCheckDay", day);
        // At most two restocks are allowed per period, and a second one must wait until 2400 ticks
        // after the first. Example: a restock at tick 1000 leaves restocks at 1, so tick 3000 (not
        // past 3400) returns false, while tick 3500 goes on.
        if (restocks != 0 && (restocks >= 2 || now <= lastRestock + 2400L)) return false;
        // Restocking happens only when some offer has been used at least once.
        for (MerchantRecipe recipe : offers) {
            if (recipe.func_180321_e() > 0) return true;
        }
        return false;
    }

    private static void updateDemand(MerchantRecipeList offers) {
        for (MerchantRecipe recipe : offers) {
            if (recipe instanceof FFDModernMerchantRecipe) {
                ((FFDModernMerchantRecipe) recipe).updateDemand();
            }
        }
    }

    /**
     * Updates demand, resets modern recipes, and gives each disabled plain recipe 2 to 12 more
     * uses (two rolls of 0..5, plus 2).
     */
    private static void restock(EntityVillager villager, MerchantRecipeList offers) {
        updateDemand(offers);
        for (MerchantRecipe recipe : offers) {
            if (recipe instanceof FFDModernMerchantRecipe) {
                ((FFDModernMerchantRecipe) recipe).resetUses();
            } else if (recipe.func_82784_g()) {
                recipe.func_82783_a(villager.func_70681_au().nextInt(6) + villager.func_70681_au().nextInt(6) + 2);
            }
        }
        // For villagers whose trades the mod does not generate, the reflected method lets their
        // own list advance and the result is wrapped again. A reflection failure surfaces as an
        // unchecked exception.
        if (!FFDModernVillagerTrades.canManage(villager)) {
            try {
                POPULATE_OFFERS.invoke(villager);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot advance external villager offers", exception);
            }
            offers = wrapOffers(villager, currentOffers(villager));
        }
        // Counts this restock toward the limit that shouldRestock enforces.
        NBTTagCompound data = state(villager);
        data.func_74772_a("lastRestock", villager.field_70170_p.func_82737_E());
        data.func_74768_a("restocksToday", data.func_74762_e("restocksToday") + 1);
        resendOffers(villager, offers);
    }

    /**
     * Sends only when the customer is a server player with a merchant container open. The payload
     * is the window id followed by the serialised list, and the mod's menu data follows.
     */
    private static void resendOffers(EntityVillager villager, MerchantRecipeList offers) {
        if (!(villager.func_70931_l_() instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) villager.func_70931_l_();
        if (!(player.field_71070_bA instanceof ContainerMerchant)) return;
        PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
        buffer.writeInt(player.field_71070_bA.field_75152_c);
        offers.func_151391_a(buffer);
        player.field_71135_a.func_147359_a(new SPacketCustomPayload("MC|TrList", buffer));
        FFDMerchantMenus.send(player);
    }

    /**
     * Wrapping may enable the villager, so the managed check comes after it.
     */
    public static void onCustomerChanged(EntityVillager villager) {
        MerchantRecipeList offers = wrapOffers(villager, currentOffers(villager));
        if (!isManaged(villager)) return;
        if (offers != null) FFDVillagerReputation.applyPrices(villager, offers, villager.func_70931_l_());
    }

    /**
     * Requires a customer: it reprices the offers and pushes the list to that customer's open
     * screen.
     */
    public static void refreshPrices(EntityVillager villager) {
        if (!isManaged(villager) || villager.func_70931_l_() == null) return;
        onCustomerChanged(villager);
        MerchantRecipeList offers = currentOffers(villager);
        if (offers != null) resendOffers(villager, offers);
    }

    /**
     * When present, the ForgeData compound is replaced by a copy of itself, so the stored compound
     * is no longer the object that was there before.
     */
    public static void prepareRead(NBTTagCompound data) {
        if (data.func_150297_b("ForgeData", 10)) {
            data.func_74782_a("ForgeData", data.func_74775_l("ForgeData").func_74737_b());
        }
    }

    /**
     * Unassigned-profession and retention state are restored before the config check, so they
     * apply even when the system is off.
     */
    public static void readVillager(EntityVillager villager, NBTTagCompound data) {
        FFDProfessionWorkstations.restoreUnassigned(villager, data);
        // The profession set while reading cleared the retention state; the saved one comes back.
        FFDVillagerProfessionRetention.restore(villager, data.func_74775_l("ForgeData"));
        if (!FFDConfig.modernVillagerSystem) return;
        // A villager with a profession and saved offers, but no mod state, no retention data and
        // no trade record, is flagged as having an unknown trade history.
        if (!FFDProfessionWorkstations.isProfessionUnassigned(villager)
                && data.func_150297_b("Offers", 10)
                && !data.func_150297_b(STATE_TAG, 10)
                && !data.func_74775_l("ForgeData").func_150297_b(
                "farmers_future_delight:profession_retention", 10)
                && !villager.getEntityData().func_150297_b("farmers_future_delight:has_traded", 1)) {
            villager.getEntityData().func_74757_a(
                    "farmers_future_delight:legacy_trade_history_unknown", true);
        }
        if (!data.func_150297_b(STATE_TAG, 10)) return;
        // The state is copied so the villager's compound does not share an object with the
        // compound being read.
        villager.getEntityData().func_74782_a(STATE_TAG, data.func_74775_l(STATE_TAG).func_74737_b());
        if (!isManaged(villager)) return;
        MerchantRecipeList offers = currentOffers(villager);
        NBTTagList saved = data.func_74775_l("Offers").func_150295_c("Recipes", 10);
        if (offers == null) return;
        // Saved and live offers are paired by index up to the shorter list. An entry is upgraded
        // only when it carries the mod's offer compound, the live recipe is still plain, and buy,
        // buyB and sell all match; positions that do not match stay plain.
        for (int i = 0; i < Math.min(offers.size(), saved.func_74745_c()); i++) {
            NBTTagCompound serialised = saved.func_150305_b(i);
            if (!serialised.func_150297_b("farmers_future_delight:offer", 10)
                    || offers.get(i).getClass() != MerchantRecipe.class) continue;
            NBTTagCompound plainOffer = offers.get(i).func_77395_g();
            if (!plainOffer.func_74775_l("buy").equals(serialised.func_74775_l("buy"))
                    || !plainOffer.func_74775_l("buyB").equals(serialised.func_74775_l("buyB"))
                    || !plainOffer.func_74775_l("sell").equals(serialised.func_74775_l("sell"))) {
                continue;
            }
            offers.set(i, new FFDModernMerchantRecipe(serialised));
        }
    }

    public static void writeVillager(EntityVillager villager, NBTTagCompound data) {
        // Only managed villagers save a copy of their state, and the isManaged check may enable
        // the villager first.
        if (isManaged(villager)) data.func_74782_a(STATE_TAG, state(villager).func_74737_b());
    }
}
