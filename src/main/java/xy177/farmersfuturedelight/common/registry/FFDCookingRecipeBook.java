/*
 * Keeps per-player knowledge of smoking and blasting workstation recipes in the player's entity
 * NBT and serves the recipe book for the cooking furnace container. Each server tick, onTick
 * compares the player's inventory, the registered recipe lists and the open furnace's slots
 * against a per-player State held in a weak map. When any of them differ, it runs discover, which
 * grants recipes whose ingredient the player holds, and then pushes a fresh snapshot to the
 * client. Client requests go through handle, which can save settings, place ingredients with
 * place, clear the ghost recipe or mark highlights seen. Newly known recipes wait in State.unlocks
 * until sendUnlocks sends them as one "unlock" message.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.advancement.FFDCookingRecipeAdvancements;
import xy177.farmersfuturedelight.common.inventory.ContainerCookingFurnace;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace;

/**
 * Registered on the event bus so that the static onClone and onTick handlers receive player
 * events.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDCookingRecipeBook
{
    /**
     * The only recipe types this book manages. setKnown rejects any other type, and setAllKnown
     * and discover walk the types in this order.
     */
    public static final List<WorkstationRecipes.Type> COOKING_TYPES = Collections.unmodifiableList(Arrays.asList(
        WorkstationRecipes.Type.SMOKING,
        WorkstationRecipes.Type.BLASTING
    ));
    /**
     * Key of the single compound in the player's entity data that holds all book data. Its
     * sub-keys are a type name followed by Known, Discovered, Highlights, Open or Filter.
     */
    private static final String DATA = "farmers_future_delight:cooking_recipe_book";
    /**
     * Weak keys let the State of a discarded player entity be collected. State is never saved and
     * is rebuilt empty by computeIfAbsent on first use.
     */
    private static final Map<EntityPlayerMP, State> STATES = new WeakHashMap<EntityPlayerMP, State>();

    private FFDCookingRecipeBook()
    {
    }

    /**
     * Returns the stored book compound, first replacing a missing or non-compound (type 10) entry
     * with an empty one, so writes to the result are kept in the player's data.
     */
    private static NBTTagCompound data(EntityPlayerMP player)
    {
        NBTTagCompound root = player.getEntityData();
        if (!root.func_150297_b(DATA, 10)) root.func_74782_a(DATA, new NBTTagCompound());
        return root.func_74775_l(DATA);
    }

    /**
     * Set of known recipe ids for one type, stored as id string mapped to true; the tag is created
     * on demand in the same way as data.
     */
    private static NBTTagCompound known(EntityPlayerMP player, WorkstationRecipes.Type type)
    {
        NBTTagCompound root = data(player);
        String key = type.name() + "Known";
        if (!root.func_150297_b(key, 10)) root.func_74782_a(key, new NBTTagCompound());
        return root.func_74775_l(key);
    }

    /**
     * Ids that were ever granted. revoke never clears this set, so discover will not grant a
     * revoked recipe again.
     */
    private static NBTTagCompound discovered(EntityPlayerMP player, WorkstationRecipes.Type type)
    {
        NBTTagCompound root = data(player);
        String key = type.name() + "Discovered";
        if (!root.func_150297_b(key, 10)) root.func_74782_a(key, new NBTTagCompound());
        return root.func_74775_l(key);
    }

    /**
     * Ids flagged as new in the book until the client reports them seen or the recipe is revoked.
     */
    private static NBTTagCompound highlights(EntityPlayerMP player, WorkstationRecipes.Type type)
    {
        NBTTagCompound root = data(player);
        String key = type.name() + "Highlights";
        if (!root.func_150297_b(key, 10)) root.func_74782_a(key, new NBTTagCompound());
        return root.func_74775_l(key);
    }

    /**
     * A recipe with no entry reads as false, so unknown ids count as not known.
     */
    public static boolean isKnown(EntityPlayerMP player, WorkstationRecipes.Type type, ResourceLocation recipe)
    {
        return known(player, type).func_74767_n(recipe.toString());
    }

    /**
     * Single place where knowledge changes. It returns whether the known flag actually flipped and
     * does not synchronize; callers decide when to push updates.
     */
    private static boolean setKnown(EntityPlayerMP player, WorkstationRecipes.Type type, ResourceLocation recipe, boolean known)
    {
        // Types outside COOKING_TYPES and ids with no registered recipe are ignored and report no
        // change.
        if (!COOKING_TYPES.contains(type) || WorkstationRecipes.get(type, recipe) == null) return false;
        // Discovery is recorded even when the recipe was already known.
        if (known) discovered(player, type).func_74757_a(recipe.toString(), true);
        NBTTagCompound knownTag = known(player, type);
        boolean changed = knownTag.func_74767_n(recipe.toString()) != known;
        if (known)
        {
            knownTag.func_74757_a(recipe.toString(), true);
        }
        else
        {
            knownTag.func_82580_o(recipe.toString());
        }

        // Only a false-to-true change highlights the recipe, queues an unlock notice and fires the
        // advancement, so granting a known recipe again has no visible effect.
        if (changed && known)
        {
            highlights(player, type).func_74757_a(recipe.toString(), true);
            STATES.computeIfAbsent(player, ignored -> new State()).unlocks
                .computeIfAbsent(type, ignored -> new LinkedHashSet<ResourceLocation>()).add(recipe);
            FFDCookingRecipeAdvancements.trigger(player, type, recipe);
        }
        else if (!known)
        {
            // Revoking always drops the highlight, even when the recipe was not known before.
            highlights(player, type).func_82580_o(recipe.toString());
        }
        return changed;
    }

    /**
     * Synchronizes only when the flag flipped, so a repeated grant sends nothing.
     */
    public static boolean grant(EntityPlayerMP player, WorkstationRecipes.Type type, ResourceLocation recipe)
    {
        boolean changed = setKnown(player, type, recipe, true);
        if (changed) synchronize(player);
        return changed;
    }

    /**
     * Batch form that synchronizes once at the end. Granting three ids where one is already known
     * returns 2 and sends one update.
     */
    public static int grant(EntityPlayerMP player, WorkstationRecipes.Type type, Iterable<ResourceLocation> recipes)
    {
        int changed = 0;
        for (ResourceLocation recipe : recipes) if (setKnown(player, type, recipe, true)) ++changed;
        if (changed > 0) synchronize(player);
        return changed;
    }

    public static boolean revoke(EntityPlayerMP player, WorkstationRecipes.Type type, ResourceLocation recipe)
    {
        boolean changed = setKnown(player, type, recipe, false);
        if (changed) synchronize(player);
        return changed;
    }

    public static int grantAll(EntityPlayerMP player)
    {
        return setAllKnown(player, true);
    }

    public static int revokeAll(EntityPlayerMP player)
    {
        return setAllKnown(player, false);
    }

    /**
     * Applies the flag to every registered recipe of both cooking types and synchronizes once,
     * only if at least one recipe changed.
     */
    private static int setAllKnown(EntityPlayerMP player, boolean known)
    {
        int changed = 0;
        for (WorkstationRecipes.Type type : COOKING_TYPES)
        {
            for (WorkstationRecipes.Recipe recipe : WorkstationRecipes.getRecipes(type))
            {
                if (setKnown(player, type, recipe.getId(), known)) ++changed;
            }
        }
        if (changed > 0) synchronize(player);
        return changed;
    }

    /**
     * Flushes queued unlock notices, drops any ghost recipe, and resends the full snapshot when a
     * cooking furnace is open.
     */
    private static void synchronize(EntityPlayerMP player)
    {
        State state = STATES.computeIfAbsent(player, ignored -> new State());
        sendUnlocks(player, state);
        state.ghost = "";
        if (player.field_71070_bA instanceof ContainerCookingFurnace)
        send(player, (ContainerCookingFurnace)player.field_71070_bA);
    }

    /**
     * Fires the inventory-changed criteria trigger for the player's inventory, then grants cooking
     * recipes unlocked by held ingredients.
     */
    public static void discover(EntityPlayerMP player)
    {
        CriteriaTriggers.field_192125_e.func_192208_a(player, player.field_71071_by);
        for (WorkstationRecipes.Type type : COOKING_TYPES)
        {
            NBTTagCompound discovered = discovered(player, type);
            for (WorkstationRecipes.Recipe recipe : WorkstationRecipes.getRecipes(type))
            {
                // Skips recipes handled through a default advancement, recipes already discovered
                // once, and recipes whose first ingredient is not in the inventory.
                if (FFDCookingRecipeAdvancements.hasDefault(type, recipe.getId())
                    || discovered.func_74767_n(recipe.getId().toString()) || !hasIngredient(player, recipe)) continue;
                setKnown(player, type, recipe.getId(), true);
            }
        }
        // Only unlock notices are sent here. Callers such as onTick and handle send the snapshot
        // themselves.
        sendUnlocks(player, STATES.computeIfAbsent(player, ignored -> new State()));
    }

    /**
     * Turns queued unlocks into one notification that holds one entry per recipe, each with a
     * station icon and an example output.
     */
    private static void sendUnlocks(EntityPlayerMP player, State state)
    {
        if (state.unlocks.isEmpty()) return;

        // The queue is copied and cleared before the entries are built, so each unlock is reported
        // at most once, even when it yields no entry.
        Map<WorkstationRecipes.Type, Set<ResourceLocation>> pending = new EnumMap<WorkstationRecipes.Type, Set<ResourceLocation>>(state.unlocks);
        state.unlocks.clear();
        NBTTagList entries = new NBTTagList();

        for (Map.Entry<WorkstationRecipes.Type, Set<ResourceLocation>> group : pending.entrySet())
        {
            // SMOKING shows the smoker; the only other cooking type, BLASTING, shows the blast
            // furnace.
            ItemStack station = new ItemStack(group.getKey() == WorkstationRecipes.Type.SMOKING
                ? FFDBlocks.SMOKER : FFDBlocks.BLAST_FURNACE);
            for (ResourceLocation id : group.getValue())
            {
                WorkstationRecipes.Recipe recipe = WorkstationRecipes.get(group.getKey(), id);
                // Skips ids that were revoked or unregistered after being queued.
                if (recipe == null || !isKnown(player, group.getKey(), id)) continue;

                List<ItemStack> inputs = new ArrayList<ItemStack>();
                Collections.addAll(inputs, recipe.getIngredients().get(0).func_193365_a());
                // When the ingredient lists no matching stacks, copies of the player's main
                // inventory are tried as example inputs.
                if (inputs.isEmpty()) inputs.addAll(inventory(player));
                for (ItemStack input : inputs)
                {
                    // The first input that both matches and yields a non-empty output is used, and
                    // the break keeps it to a single entry per recipe.
                    if (input.func_190926_b() || !recipe.getIngredients().get(0).apply(input)) continue;
                    ItemStack output = recipe.assemble(Collections.singletonList(input));
                    if (output.func_190926_b()) continue;
                    NBTTagCompound entry = new NBTTagCompound();
                    entry.func_74778_a("Id", id.toString());
                    entry.func_74778_a("Type", group.getKey().name());
                    entry.func_74782_a("Station", station.serializeNBT());
                    entry.func_74782_a("Output", output.serializeNBT());
                    entries.func_74742_a(entry);
                    break;
                }
            }
        }

        // Nothing is sent when no queued recipe produced an entry.
        if (entries.func_74745_c() == 0) return;
        NBTTagCompound notification = new NBTTagCompound();
        notification.func_74778_a("Action", "unlock");
        notification.func_74782_a("Recipes", entries);
        FFDNetwork.sendCookingBook(player, notification);
    }

    /**
     * Only the first ingredient of a recipe is checked, against every slot the player inventory
     * reports.
     */
    private static boolean hasIngredient(EntityPlayerMP player, WorkstationRecipes.Recipe recipe)
    {
        Ingredient ingredient = recipe.getIngredients().get(0);
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); ++slot)
            if (ingredient.apply(player.field_71071_by.func_70301_a(slot))) return true;
        return false;
    }

    /**
     * Carries the book compound over to the new player entity as a copy. Nothing is written when
     * the old entity had no such compound.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event)
    {
        NBTTagCompound original = event.getOriginal().getEntityData();
        if (original.func_150297_b(DATA, 10))
            event.getEntityPlayer().getEntityData().func_74782_a(DATA, original.func_74775_l(DATA).func_74737_b());
    }

    /**
     * Runs once per tick, at the END phase, and only for server-side players.
     */
    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP)event.player;
        State state = STATES.computeIfAbsent(player, ignored -> new State());
        List<WorkstationRecipes.Recipe> smoking = WorkstationRecipes.getRecipes(WorkstationRecipes.Type.SMOKING);
        List<WorkstationRecipes.Recipe> blasting = WorkstationRecipes.getRecipes(WorkstationRecipes.Type.BLASTING);
        // The inventory snapshot is taken first, so it updates every tick. The recipe lists are
        // compared by identity, so a replaced list starts a new discovery even if its contents are
        // equal.
        boolean changed = state.captureInventory(player)
            || state.smoking != smoking || state.blasting != blasting;
        if (changed) discover(player);
        state.smoking = smoking;
        state.blasting = blasting;
        // With no cooking furnace open, the window is reset to -1 and the ghost is cleared, so
        // reopening a furnace always triggers a fresh send.
        if (!(player.field_71070_bA instanceof ContainerCookingFurnace))
        {
            state.window = -1;
            state.ghost = "";
            return;
        }

        ContainerCookingFurnace menu = (ContainerCookingFurnace)player.field_71070_bA;
        boolean slotsChanged = state.capture(menu.getFurnace());
        // A ghost recipe only lasts while the furnace slots and window stay unchanged.
        if (slotsChanged || state.window != menu.field_75152_c) state.ghost = "";
        if (changed || slotsChanged || state.window != menu.field_75152_c)
        {
            state.window = menu.field_75152_c;
            send(player, menu);
        }
    }

    /**
     * Server entry point for book requests. The open container must be a cooking furnace with the
     * same window id, the player must be able to interact with it and must not be a spectator.
     */
    public static void handle(EntityPlayerMP player, NBTTagCompound request)
    {
        if (!(player.field_71070_bA instanceof ContainerCookingFurnace) || player.func_175149_v()) return;
        ContainerCookingFurnace menu = (ContainerCookingFurnace)player.field_71070_bA;
        if (menu.field_75152_c != request.func_74762_e("Window") || !menu.func_75145_c(player)) return;
        State state = STATES.computeIfAbsent(player, ignored -> new State());
        String action = request.func_74779_i("Action");
        // Open and Filter are stored per furnace recipe type, so smoker and blast furnace remember
        // separate book settings.
        if ("settings".equals(action))
        {
            String key = menu.getFurnace().getRecipeType().name();
            data(player).func_74757_a(key + "Open", request.func_74767_n("Open"));
            data(player).func_74757_a(key + "Filter", request.func_74767_n("Filter"));
        }
        else if ("select".equals(action))
        {
            String name = request.func_74779_i("Recipe");
            // Empty names and names longer than 256 characters are dropped before parsing.
            if (name.isEmpty() || name.length() > 256) return;
            ResourceLocation id;
            try
            {
                // A name the constructor refuses ends the request without a reply.
                id = new ResourceLocation(name);
            }
            catch (IllegalArgumentException ignored)
            {
                return;
            }
            WorkstationRecipes.Type type = menu.getFurnace().getRecipeType();
            WorkstationRecipes.Recipe recipe = WorkstationRecipes.get(type, id);
            // Only recipes of this furnace's type that the player knows can be placed.
            if (recipe == null || !isKnown(player, type, id)) return;
            String ghost = place(player, menu, recipe, request.func_74767_n("Maximum"));
            // A null result means the placement was refused, and the earlier ghost stays as it
            // was.
            if (ghost != null) state.ghost = ghost;
        }
        else if ("seen".equals(action))
        {
            // Reads a list of string tags (type 8). A list with more than 256 ids is ignored as a
            // whole, and no snapshot is sent back for this action.
            NBTTagList entries = request.func_150295_c("Recipes", 8);
            if (entries.func_74745_c() > 256) return;
            NBTTagCompound highlights = highlights(player, menu.getFurnace().getRecipeType());
            for (int index = 0; index < entries.func_74745_c(); ++index)
            {
                String id = entries.func_150307_f(index);
                if (id.length() <= 256) highlights.func_82580_o(id);
            }
            return;
        }
        else if ("clear".equals(action))
        {
            state.ghost = "";
        }
        else if (!"request".equals(action))
        {
            return;
        }
        // After settings, select, clear or request, the server runs discovery again and recaptures
        // furnace and inventory state, so the next tick does not send the same snapshot again, and
        // then sends it now.
        discover(player);
        state.capture(menu.getFurnace());
        state.window = menu.field_75152_c;
        state.captureInventory(player);
        send(player, menu);
    }

    /**
     * Two stacks match only if neither is empty, they have the same item and damage value, and
     * their NBT tags are equal.
     */
    private static boolean same(ItemStack first, ItemStack second)
    {
        return !first.func_190926_b() && !second.func_190926_b() && ItemStack.func_179545_c(first, second)
            && ItemStack.func_77970_a(first, second);
    }

    /**
     * Damaged, enchanted or renamed stacks are never counted as available or taken as recipe
     * input.
     */
    private static boolean usable(ItemStack stack)
    {
        return !stack.func_190926_b() && !stack.func_77951_h() && !stack.func_77948_v() && !stack.func_82837_s();
    }

    /**
     * Works on copies of the main inventory so place can plan every move and apply it only if all
     * of them succeed.
     */
    private static List<ItemStack> inventory(EntityPlayerMP player)
    {
        List<ItemStack> result = new ArrayList<ItemStack>();
        for (ItemStack stack : player.field_71071_by.field_70462_a) result.add(stack.func_77946_l());
        return result;
    }

    /**
     * Tries to fit source into the planned inventory: first by merging into matching stacks, then
     * into empty slots. Source is shrunk as it goes, and the method returns true if it was fully
     * absorbed. Example: 10 items and a matching slot holding 60 of 64 gives 4 on the first pass
     * and 6 into an empty slot on the second. An empty source returns true at once.
     */
    private static boolean returnStack(List<ItemStack> inventory, ItemStack source)
    {
        for (int pass = 0; pass < 2 && !source.func_190926_b(); ++pass)
        {
            for (int slot = 0; slot < inventory.size() && !source.func_190926_b(); ++slot)
            {
                ItemStack target = inventory.get(slot);
                if (pass == 0 ? !same(target, source) : !target.func_190926_b()) continue;
                // Per-slot limit is the smaller of 64 and the item's max stack size.
                int count = Math.min(source.func_190916_E(), Math.min(64, source.func_77976_d()) - target.func_190916_E());
                if (count > 0)
                {
                    if (target.func_190926_b()) inventory.set(slot, source.func_77979_a(count));
                    else
                    {
                        target.func_190917_f(count);
                        source.func_190918_g(count);
                    }
                }
            }
        }
        return source.func_190926_b();
    }

    /**
     * Totals usable stacks by item, metadata and tag, with the furnace input first so its count is
     * included. Totals may exceed a stack size: 40 in the furnace plus 30 in the inventory give
     * one entry of 70.
     */
    private static List<ItemStack> available(List<ItemStack> inventory, ItemStack current)
    {
        Map<StackKey, ItemStack> counts = new LinkedHashMap<StackKey, ItemStack>();
        List<ItemStack> sources = new ArrayList<ItemStack>(inventory);
        sources.add(0, current);
        for (ItemStack stack : sources)
        {
            if (!usable(stack)) continue;
            StackKey key = new StackKey(stack);
            ItemStack previous = counts.get(key);
            if (previous == null) counts.put(key, stack.func_77946_l());
            else previous.func_190917_f(stack.func_190916_E());
        }
        return new ArrayList<ItemStack>(counts.values());
    }

    /**
     * Picks the matching total with the largest count. On a tie the earlier one wins, which puts
     * the furnace input ahead of inventory slots. Returns the empty stack when nothing matches.
     */
    private static ItemStack bestInput(List<ItemStack> available, Ingredient ingredient)
    {
        ItemStack best = ItemStack.field_190927_a;
        for (ItemStack candidate : available)
            if (ingredient.apply(candidate) && candidate.func_190916_E() > best.func_190916_E()) best = candidate;
        return best;
    }

    /**
     * Moves the furnace input and output slots back into the inventory and fills the input slot
     * from the inventory. Returns null when refused and leaves the world unchanged. Returns ""
     * after a placement, or the recipe id when no input was available, which the caller uses as
     * the ghost recipe.
     */
    public static String place(EntityPlayerMP player, ContainerCookingFurnace menu,
                               WorkstationRecipes.Recipe recipe, boolean maximum)
    {
        TileEntityCookingFurnace furnace = menu.getFurnace();
        if (!menu.func_75145_c(player) || recipe.getType() != furnace.getRecipeType()) return null;
        List<ItemStack> planned = inventory(player);
        ItemStack input = furnace.func_70301_a(0);
        ItemStack candidate = bestInput(available(planned, input), recipe.getIngredients().get(0));
        // Maximum asks for the full total capped at one stack. Otherwise, if the current input
        // matches, the amount is one more than it; else it is 1. Example: 5 matching items already
        // in the furnace give 6.
        int amount = candidate.func_190926_b() ? 0 : maximum
            ? Math.min(candidate.func_190916_E(), candidate.func_77976_d())
            : recipe.matches(Collections.singletonList(input)) ? input.func_190916_E() + 1 : 1;
        // Refuses when the inventory plus furnace cannot supply the amount, or the amount would
        // exceed a stack, such as a full input of 64 plus one.
        if (!candidate.func_190926_b() && (amount > candidate.func_190916_E() || amount > candidate.func_77976_d())) return null;

        List<ItemStack> drops = new ArrayList<ItemStack>();
        // Slots 0 and 2 are emptied into the plan; slot 1 is left untouched.
        for (int slot : new int[] {0, 2})
        {
            ItemStack returned = furnace.func_70301_a(slot).func_77946_l();
            if (!returnStack(planned, returned))
            {
                // Creative players get items that do not fit dropped in the world; anyone else
                // gets a refusal.
                if (player.func_184812_l_()) drops.add(returned);
                else return null;
            }
        }

        if (amount > 0)
        {
            int needed = amount;
            // The old furnace input has just been returned into the plan, so it can be taken back
            // here as part of the new amount.
            for (ItemStack stack : planned)
            {
                if (!usable(stack) || !same(stack, candidate)) continue;
                int taken = Math.min(needed, stack.func_190916_E());
                stack.func_190918_g(taken);
                needed -= taken;
                if (needed == 0) break;
            }
            // A shortfall aborts before anything is written back.
            if (needed != 0) return null;
        }

        // From here the plan is applied: the inventory is replaced, then the furnace slots are
        // set, and the change is marked and synced.
        for (int slot = 0; slot < planned.size(); ++slot)
            player.field_71071_by.field_70462_a.set(slot, planned.get(slot));
        ItemStack placed = candidate.func_77946_l();
        placed.func_190920_e(amount);
        furnace.func_70299_a(0, placed);
        furnace.func_70299_a(2, ItemStack.field_190927_a);
        for (ItemStack drop : drops) player.func_71019_a(drop, false);
        player.field_71071_by.func_70296_d();
        menu.func_75142_b();
        // With amount 0 the input slot ends up empty and the recipe id comes back for display as a
        // ghost.
        return amount == 0 ? recipe.getId().toString() : "";
    }

    /**
     * Builds the full book view for the open furnace: window id, saved settings, the current
     * ghost, and one entry per known recipe that has at least one input producing output.
     */
    public static NBTTagCompound snapshot(EntityPlayerMP player, ContainerCookingFurnace menu)
    {
        TileEntityCookingFurnace furnace = menu.getFurnace();
        NBTTagCompound result = new NBTTagCompound();
        result.func_74768_a("Window", menu.field_75152_c);
        String type = furnace.getRecipeType().name();
        result.func_74757_a("Open", data(player).func_74767_n(type + "Open"));
        result.func_74757_a("Filter", data(player).func_74767_n(type + "Filter"));
        result.func_74778_a("Ghost", STATES.computeIfAbsent(player, ignored -> new State()).ghost);
        NBTTagList entries = new NBTTagList();
        List<ItemStack> inventory = inventory(player);
        List<ItemStack> available = available(inventory, furnace.func_70301_a(0));
        for (WorkstationRecipes.Recipe recipe : WorkstationRecipes.getRecipes(furnace.getRecipeType()))
        {
            if (!isKnown(player, furnace.getRecipeType(), recipe.getId())) continue;
            Ingredient ingredient = recipe.getIngredients().get(0);
            List<ItemStack> inputs = new ArrayList<ItemStack>();
            // Variants come from the ingredient's listed stacks plus each matching inventory stack
            // not already represented, so NBT variants held by the player also appear.
            Collections.addAll(inputs, ingredient.func_193365_a());
            for (ItemStack stack : inventory)
                if (!stack.func_190926_b() && ingredient.apply(stack)
                    && inputs.stream().noneMatch(existing -> same(existing, stack))) inputs.add(stack);
            NBTTagList variants = new NBTTagList();
            for (ItemStack input : inputs)
            {
                if (input.func_190926_b()) continue;
                ItemStack output = recipe.assemble(Collections.singletonList(input));
                if (output.func_190926_b()) continue;
                NBTTagCompound variant = new NBTTagCompound();
                ItemStack displayInput = input.func_77946_l();
                // Inputs are shown as a single item whatever count the player holds.
                displayInput.func_190920_e(1);
                variant.func_74782_a("Input", displayInput.serializeNBT());
                variant.func_74782_a("Output", output.serializeNBT());
                variants.func_74742_a(variant);
            }
            if (variants.func_74745_c() == 0) continue;
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74778_a("Id", recipe.getId().toString());
            entry.func_74778_a("Group", recipe.getGroup());
            entry.func_74757_a("Highlight", highlights(player, furnace.getRecipeType()).func_74767_n(recipe.getId().toString()));
            entry.func_74782_a("Variants", variants);
            // Craftable when any usable stack in the inventory or the furnace input matches the
            // ingredient.
            entry.func_74757_a("Craftable", !bestInput(available, ingredient).func_190926_b());
            ItemStack output = new ItemStack(variants.func_150305_b(0).func_74775_l("Output"));
            // Category 1 when the first variant's output is a block item, else 2.
            entry.func_74768_a("Category", output.func_77973_b() instanceof ItemBlock ? 1 : 2);
            entries.func_74742_a(entry);
        }
        result.func_74782_a("Recipes", entries);
        return result;
    }

    private static void send(EntityPlayerMP player, ContainerCookingFurnace menu)
    {
        FFDNetwork.sendCookingBook(player, snapshot(player, menu));
    }

    /**
     * Server-only cache per player: queued unlocks, last sent window and ghost, and copies used to
     * detect changes between ticks.
     */
    private static final class State
    {
        /**
         * Recipes newly made known, grouped by type and kept in insertion order, waiting for
         * sendUnlocks.
         */
        private final Map<WorkstationRecipes.Type, Set<ResourceLocation>> unlocks = new EnumMap<WorkstationRecipes.Type, Set<ResourceLocation>>(WorkstationRecipes.Type.class);
        /**
         * -1 means no cooking furnace window is currently tracked.
         */
        private int window = -1;
        /**
         * Id of the recipe shown as a placement ghost, or "" for none.
         */
        private String ghost = "";
        /**
         * Last seen recipe lists, compared by reference in onTick. Null on a new State, so the
         * first tick always reports a change.
         */
        private List<WorkstationRecipes.Recipe> smoking;
        private List<WorkstationRecipes.Recipe> blasting;
        /**
         * Copies of the three furnace slots from the last capture.
         */
        private final List<ItemStack> slots = new ArrayList<ItemStack>(Collections.nCopies(3, ItemStack.field_190927_a));
        private final List<ItemStack> inventory = new ArrayList<ItemStack>();

        /**
         * Stores a copy of every slot that differs from the stored one and reports whether
         * anything changed. The list is padded up to the inventory size, and a size mismatch
         * counts as a change, so the first call always returns true.
         */
        private boolean captureInventory(EntityPlayerMP player)
        {
            boolean changed = inventory.size() != player.field_71071_by.func_70302_i_();
            while (inventory.size() < player.field_71071_by.func_70302_i_()) inventory.add(ItemStack.field_190927_a);
            for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); ++slot)
            {
                ItemStack current = player.field_71071_by.func_70301_a(slot);
                if (!ItemStack.func_77989_b(current, inventory.get(slot)))
                {
                    changed = true;
                    inventory.set(slot, current.func_77946_l());
                }
            }
            return changed;
        }

        /**
         * Same comparison as captureInventory, applied to the first three furnace slots.
         */
        private boolean capture(TileEntityCookingFurnace furnace)
        {
            boolean changed = false;
            for (int slot = 0; slot < 3; ++slot)
            {
                ItemStack current = furnace.func_70301_a(slot);
                if (!ItemStack.func_77989_b(current, slots.get(slot)))
                {
                    changed = true;
                    slots.set(slot, current.func_77946_l());
                }
            }
            return changed;
        }
    }

    /**
     * Map key used by available to group stacks by item, metadata and NBT tag, ignoring count. The
     * tag is held by reference and compared by value.
     */
    private static final class StackKey
    {
        private final Item item;
        private final int metadata;
        private final NBTTagCompound tag;

        private StackKey(ItemStack stack)
        {
            item = stack.func_77973_b();
            metadata = stack.func_77960_j();
            tag = stack.func_77978_p();
        }

        @Override
        public boolean equals(Object other)
        {
            if (!(other instanceof StackKey)) return false;
            StackKey key = (StackKey)other;
            return item == key.item && metadata == key.metadata && Objects.equals(tag, key.tag);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(item, metadata, tag);
        }
    }
}
