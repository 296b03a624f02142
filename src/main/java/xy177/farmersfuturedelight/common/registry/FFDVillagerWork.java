/*
 * Runs villager work behaviour for the modern villager system and overrides a few food and sound
 * results. `use` is the work step at a workstation. It plays a profession-specific sound, and for
 * a farmer standing at a composter it bakes bread from wheat and then feeds surplus compostable
 * items into the composter. `shareFood` throws part of one inventory slot toward another villager.
 * The four value methods each take the original result and replace it only when the config flag is
 * on and the villager's class is exactly `EntityVillager`, so subclasses keep the original.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.event.ForgeEventFactory;

import xy177.farmersfuturedelight.api.CompostingRules;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.block.BlockComposter;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerBreed;

public final class FFDVillagerWork {
    private FFDVillagerWork() {
    }

    // 职业工作与上料只属于现代村民系统。
    public static void use(EntityVillager villager, BlockPos workstation) {
        // With the flag off, nothing happens: no sound, baking or composting.
        if (!FFDConfig.modernVillagerSystem) {
            return;
        }
        String profession = FFDModernVillagerTrades.getModernProfession(villager);
        // The sound id is built from the profession, e.g. "farmer" gives
        // "farmers_future_delight:entity.villager.work_farmer"; a null profession or a null lookup
        // result skips playback.
        SoundEvent workSound = profession == null
                ? null
                : SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("farmers_future_delight", "entity.villager.work_" + profession));
        if (workSound != null) {
            villager.func_184185_a(workSound, 1.0F, 1.0F);
        }
        String career = FFDProfessionWorkstations.getCareerName(villager);
        Block standingBlock = villager.field_70170_p.func_180495_p(workstation).func_177230_c();
        // Only farmers go on, and only when the block at the workstation position is a composter.
        if (!"farmer".equals(career) || !(standingBlock instanceof BlockComposter)) {
            return;
        }
        InventoryBasic inventory = villager.func_175551_co();
        int bread = 0;
        int wheat = 0;
        // Bread and wheat are totalled across every slot before anything is removed, so stacks
        // split over several slots count together.
        for (int slot = 0; slot < inventory.func_70302_i_(); slot++) {
            ItemStack item = inventory.func_70301_a(slot);
            if (item.func_77973_b() == Items.field_151025_P) {
                bread += item.func_190916_E();
            }
            if (item.func_77973_b() == Items.field_151015_O) {
                wheat += item.func_190916_E();
            }
        }
        // Baking happens only while bread is at most 36 and uses 3 wheat per bread, at most 3
        // bread per call: 10 wheat bakes 3 and removes 9, 5 wheat bakes 1 and removes 3, 2 wheat
        // bakes none.
        if (bread <= 36) {
            int bakes = Math.min(3, wheat / 3);
            int wheatToRemove = bakes * 3;
            // Wheat is drained slot by slot in slot order until exactly bakes × 3 has been
            // removed.
            for (int slot = 0; slot < inventory.func_70302_i_() && wheatToRemove > 0; slot++) {
                ItemStack item = inventory.func_70301_a(slot);
                if (item.func_77973_b() == Items.field_151015_O) {
                    int removed = Math.min(item.func_190916_E(), wheatToRemove);
                    inventory.func_70298_a(slot, removed);
                    wheatToRemove -= removed;
                }
            }
            if (bakes > 0) {
                ItemStack remaining = inventory.func_174894_a(new ItemStack(Items.field_151025_P, bakes));
                // Bread the inventory does not take is dropped by the villager instead of being
                // lost.
                if (!remaining.func_190926_b()) {
                    villager.func_70099_a(remaining, 0.5F);
                }
            }
        }
        // Composting changes the block, so the mob-griefing event gates it; baking above still
        // happens when griefing is denied.
        if (!ForgeEventFactory.getMobGriefingEvent(villager.field_70170_p, villager)) {
            return;
        }
        // A composter at level 8 is emptied first so it can be refilled in the same call.
        if (villager.field_70170_p.func_180495_p(workstation).func_177229_b(BlockComposter.LEVEL) == 8) {
            BlockComposter.extract(villager.field_70170_p, workstation, true);
        }
        int budget = 20;
        Map<Item, Integer> totals = new HashMap<>();
        // Slots are scanned from last to first with at most 20 insertions per call. `totals` keeps
        // a running count per item so 10 of each item stay in the inventory. For example, with
        // stacks of 8 and 6 of one item, the later stack of 8 gives 8 − 10 < 0 and is skipped, and
        // the stack of 6 gives 14 − 10 = 4 inserted.
        for (int i = inventory.func_70302_i_() - 1; i >= 0 && budget > 0; i--) {
            ItemStack item = inventory.func_70301_a(i);
            CompostingRules.Rule rule = CompostingRules.find(item);
            if (item.func_190926_b() || rule == null || !rule.canVillagerCompost()) {
                continue;
            }
            int itemCount = item.func_190916_E();
            int totalCount = totals.getOrDefault(item.func_77973_b(), 0) + itemCount;
            totals.put(item.func_77973_b(), totalCount);
            int insert = Math.min(Math.min(totalCount - 10, budget), itemCount);
            if (insert <= 0) {
                continue;
            }
            for (int count = 0; count < insert; count++) {
                // Insertion stops for the whole call once the level reaches 7.
                if (villager.field_70170_p.func_180495_p(workstation).func_177229_b(BlockComposter.LEVEL) >= 7) {
                    return;
                }
                BlockComposter.insert(villager.field_70170_p, workstation, rule);
                item.func_190918_g(1);
                budget--;
            }
            // An emptied stack is replaced with the shared empty stack.
            if (item.func_190926_b()) {
                inventory.func_70299_a(i, ItemStack.field_190927_a);
            }
        }
        inventory.func_70296_d();
    }

    // 把多余的食物或小麦抛向另一个村民。
    public static void shareFood(EntityVillager giver, EntityVillager receiver) {
        // Food points of both villagers are read once, before the loop, and are not updated as
        // slots are checked.
        boolean farmer = "farmer".equals(FFDProfessionWorkstations.getCareerName(giver));
        int foodPoints = EntityAIVillagerBreed.inventoryFoodPoints(giver);
        int receiverFood = EntityAIVillagerBreed.inventoryFoodPoints(receiver);
        InventoryBasic inventory = giver.func_175551_co();
        for (int slot = 0; slot < inventory.func_70302_i_(); slot++) {
            ItemStack stack = inventory.func_70301_a(slot);
            Item item = stack.func_77973_b();
            boolean food = item == Items.field_151025_P || item == Items.field_151174_bG
                    || item == Items.field_151172_bF || item == Items.field_185164_cV;
            // A slot is shared if it is food while the giver holds at least 24 points and is a
            // farmer or the receiver holds under 12, or if a farmer holds wheat above half its
            // maximum stack size.
            if ((!food || foodPoints < 24 || !farmer && receiverFood >= 12)
                    && (!farmer || item != Items.field_151015_O || stack.func_190916_E() <= stack.func_77976_d() / 2)) {
                continue;
            }
            // The amount is half the stack when the stack is above half its maximum, otherwise the
            // part above 24, otherwise 0. For a maximum of 64: 40 gives 20, 30 gives 6, 20 gives 0
            // and the slot is skipped.
            int count = stack.func_190916_E() > stack.func_77976_d() / 2 ? stack.func_190916_E() / 2
                    : stack.func_190916_E() > 24 ? stack.func_190916_E() - 24 : 0;
            if (count == 0) {
                continue;
            }
            EntityItem drop = new EntityItem(giver.field_70170_p, giver.field_70165_t,
                    giver.field_70163_u + giver.func_70047_e() - 0.3D, giver.field_70161_v, stack.func_77946_l());
            drop.func_92059_d().func_190920_e(count);
            // The velocity points from giver to receiver, is scaled to length 0.3, and gets an
            // extra 0.1 upward.
            Vec3d push = new Vec3d(receiver.field_70165_t - giver.field_70165_t, receiver.field_70163_u - giver.field_70163_u,
                    receiver.field_70161_v - giver.field_70161_v).func_72432_b().func_186678_a(0.3D);
            drop.field_70159_w = push.field_72450_a;
            drop.field_70181_x = push.field_72448_b + 0.1D;
            drop.field_70179_y = push.field_72449_c;
            drop.func_174869_p();
            // Items leave the inventory only if the world accepted the entity. The method returns
            // after the first drop attempt, so at most one slot is shared per call.
            if (giver.field_70170_p.func_72838_d(drop)) {
                inventory.func_70298_a(slot, count);
            }
            return;
        }
    }

    /**
     * Enough food means at least 12 food points; excess and wanting more use inventory food points
     * with thresholds of 24 and under 12.
     */
    public static boolean hasEnoughFood(boolean original, EntityVillager villager) {
        return FFDConfig.modernVillagerSystem && villager.getClass() == EntityVillager.class
                ? EntityAIVillagerBreed.foodPoints(villager) >= 12 : original;
    }

    public static boolean hasExcessFood(boolean original, EntityVillager villager) {
        return FFDConfig.modernVillagerSystem && villager.getClass() == EntityVillager.class
                ? EntityAIVillagerBreed.inventoryFoodPoints(villager) >= 24 : original;
    }

    public static boolean wantsMoreFood(boolean original, EntityVillager villager) {
        return FFDConfig.modernVillagerSystem && villager.getClass() == EntityVillager.class
                ? EntityAIVillagerBreed.inventoryFoodPoints(villager) < 12 : original;
    }

    /**
     * The ambient sound is silenced by returning null while the villager is sleeping.
     */
    public static SoundEvent ambientSound(SoundEvent original, EntityVillager villager) {
        return FFDConfig.modernVillagerSystem && villager.getClass() == EntityVillager.class
                && FFDVillagerHomes.isSleeping(villager) ? null : original;
    }
}
