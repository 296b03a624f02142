/*
 * Keeps merchant screens for wandering traders and restock-managed villagers in step on the
 * server. An end-of-tick handler stores each server player's open window id in a weak map and
 * calls send whenever the id differs from the last one stored, which includes a player's first
 * tick. send and select both resolve the merchant through the same check, so they act only for
 * these merchants and only while the player is their customer. select changes the chosen offer,
 * puts the current payment back into the player's inventory, and then, if both payment slots ended
 * up empty, pulls the new offer's costs from that inventory.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.IMerchant;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ContainerMerchant;
import net.minecraft.inventory.InventoryMerchant;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import xy177.farmersfuturedelight.common.entity.EntityWanderingTrader;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.network.PacketMerchantState;

/**
 * Server-side handling of merchant menus: sends the merchant state when a player's open window changes, and on offer
 * selection returns the current payment and fills the two input slots from the player's inventory.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDMerchantMenus {

    /**
     * The weak keys keep no player alive through this map; a player's entry disappears once that
     * player is garbage-collected.
     */
    private static final Map<EntityPlayerMP, Integer> WINDOWS = new WeakHashMap<>();

    private FFDMerchantMenus() { }

    @Nullable
    private static IMerchant merchant(EntityPlayerMP player) {
        // The class must be exactly ContainerMerchant, so subclasses of it are never treated as
        // merchant menus here.
        if (player.field_71070_bA == null || player.field_71070_bA.getClass() != ContainerMerchant.class) return null;
        // The menu keeps its merchant in a private field, read here by its SRG name.
        IMerchant merchant = ObfuscationReflectionHelper.getPrivateValue(ContainerMerchant.class,
                (ContainerMerchant) player.field_71070_bA, "field_75178_e");
        // A merchant whose current customer is another player, or nobody, is ignored.
        if (merchant == null || merchant.func_70931_l_() != player) return null;
        if (merchant instanceof EntityWanderingTrader) return merchant;
        // Villagers count only when FFDVillagerRestocking manages them; every other merchant type
        // yields null.
        return merchant instanceof EntityVillager
                && FFDVillagerRestocking.isManaged((EntityVillager) merchant)
                ? merchant : null;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        // -1 stands for no open container, so closing a menu also counts as a change.
        int windowId = player.field_71070_bA == null ? -1 : player.field_71070_bA.field_75152_c;
        Integer previous = WINDOWS.put(player, windowId);
        // Comparing after the put means the stored id is always current, even when nothing is
        // sent.
        if (previous == null || previous != windowId) send(player);
    }

    public static void send(EntityPlayerMP player) {
        IMerchant merchant = merchant(player);
        if (merchant == null) return;
        MerchantRecipeList recipes = merchant.func_70934_b(player);
        // A merchant with no offer list, or with more than 255 offers, gets no state packet.
        if (recipes == null || recipes.size() > 255) return;
        FFDNetwork.sendMerchantState(player,
                new PacketMerchantState(player.field_71070_bA.field_75152_c, merchant, recipes));
    }

    public static void select(EntityPlayerMP player, int windowId, int index) {
        IMerchant merchant = merchant(player);
        // A selection that names a window other than the one now open is dropped.
        if (merchant == null || player.field_71070_bA.field_75152_c != windowId) return;
        MerchantRecipeList recipes = merchant.func_70934_b(player);
        if (recipes == null || index < 0 || index >= recipes.size()) return;
        ContainerMerchant menu = (ContainerMerchant) player.field_71070_bA;
        menu.func_75175_c(index);
        InventoryMerchant input = menu.func_75174_d();
        // Input slots 0 and 1 are the two payments; returnPayment shrinks the stack in place, so
        // afterwards it holds only what did not fit.
        for (int slot = 0; slot < 2; slot++) {
            ItemStack stack = input.func_70301_a(slot);
            if (stack.func_190926_b()) continue;
            boolean returned = returnPayment(menu, stack);
            input.func_70299_a(slot, stack.func_190926_b() ? ItemStack.field_190927_a : stack);
            // If nothing at all could be returned, the items stay in the slot, the menu is synced
            // and no refill happens.
            if (!returned) {
                menu.func_75142_b();
                return;
            }
        }
        MerchantRecipe recipe = recipes.get(index);
        // When any payment is only partly returned, a slot stays occupied, so the refill is
        // skipped to avoid mixing old and new payment.
        if (input.func_70301_a(0).func_190926_b() && input.func_70301_a(1).func_190926_b()) {
            fill(menu, input, 0, recipe.func_77394_a());
            fill(menu, input, 1, recipe.func_77396_b());
        }
        // Recomputes the trade result from the new inputs before the changes are synced to the
        // client.
        input.func_70470_g();
        player.field_71071_by.func_70296_d();
        menu.func_75142_b();
    }

    // First pass merges into matching stacks, second pass uses empty slots.
    private static boolean returnPayment(ContainerMerchant menu, ItemStack stack) {
        // The starting count is kept so the method can report whether any items moved, even if
        // only part of the stack did.
        int amount = stack.func_190916_E();
        for (int pass = 0; pass < 2 && !stack.func_190926_b(); pass++) {
            // Menu slots 3 to 38 are the player's inventory, with the main grid before the hotbar;
            // walking downward offers the hotbar first.
            for (int slotIndex = 38; slotIndex >= 3 && !stack.func_190926_b(); slotIndex--) {
                Slot slot = menu.func_75139_a(slotIndex);
                ItemStack target = slot.func_75211_c();
                boolean compatible = !target.func_190926_b() && ItemStack.func_179545_c(target, stack)
                        && ItemStack.func_77970_a(target, stack);
                // The first pass only tops up stacks with the same item, meta and NBT; the second
                // pass only takes empty slots.
                if (pass == 0 && !compatible || pass == 1 && !target.func_190926_b()) continue;
                int limit = Math.min(stack.func_77976_d(), slot.func_178170_b(stack));
                // For example, 20 items against a target holding 60 of a 64 limit move 4 and leave
                // 16.
                int count = Math.min(stack.func_190916_E(), limit - target.func_190916_E());
                if (count <= 0) continue;
                // An empty slot receives a split-off part of the stack, so the remainder keeps
                // shrinking in place.
                if (target.func_190926_b()) slot.func_75215_d(stack.func_77979_a(count));
                else {
                    target.func_190917_f(count);
                    stack.func_190918_g(count);
                    slot.func_75218_e();
                }
            }
        }
        return stack.func_190916_E() != amount;
    }

    private static void fill(ContainerMerchant menu, InventoryMerchant input, int slotIndex, ItemStack cost) {
        if (cost.func_190926_b()) return;
        // Pulls up to a full stack of the cost item, capped by the input inventory's limit, not
        // merely the offer's count.
        int remaining = Math.min(cost.func_77976_d(), input.func_70297_j_());
        int moved = 0;
        ItemStack source = ItemStack.field_190927_a;
        // Scans upward, main grid before hotbar, which is the reverse of returnPayment.
        for (int i = 3; i < 39 && moved < remaining; i++) {
            Slot slot = menu.func_75139_a(i);
            ItemStack stack = slot.func_75211_c();
            // A candidate must match the cost's item and damage, pass NBTUtil's tag comparison
            // against the cost, and, once a first stack is taken, have exactly that first stack's
            // NBT, so one payment slot never mixes differently tagged items.
            if (!ItemStack.func_179545_c(stack, cost)
                    || !NBTUtil.func_181123_a(cost.func_77978_p(), stack.func_77978_p(), false)
                    || !source.func_190926_b() && !ItemStack.func_77970_a(stack, source)) continue;
            // The copy keeps the first match's NBT; only its count is changed at the end.
            if (source.func_190926_b()) source = stack.func_77946_l();
            int count = Math.min(remaining - moved, stack.func_190916_E());
            // Takes the items out of the player's slot through the Slot, so that slot's own
            // handling runs.
            slot.func_75209_a(count);
            moved += count;
        }
        if (moved > 0) {
            // Nothing is placed when no matching items were found, leaving the payment slot empty.
            source.func_190920_e(moved);
            input.func_70299_a(slotIndex, source);
        }
    }
}
