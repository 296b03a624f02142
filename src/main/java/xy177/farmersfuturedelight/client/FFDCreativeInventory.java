/*
 * Rearranges the client's creative inventory according to FFDConfig.creativeInventoryMode. In
 * MOD_TAB mode listings are left as they are. In classic mode this mod's items move out of
 * FFDCreativeTab into the vanilla tabs, at positions taken from a JSON order. In modern mode the
 * vanilla tab objects are reused as nine category tabs, plus a lazily made spawn-egg tab, and each
 * is refilled from all source tabs and sorted. afterDisplay reads each stack's modern id
 * (modernId), maps it to categories or a classic tab, and ranks it by the order files loaded at
 * class initialization. Opening the creative screen swaps in GuiModernCreativeInventory and
 * rebuilds a paging snapshot; the paging queries call ensureTabSnapshot first, which rebuilds it
 * whenever the mode or the global tab array changes.
 */
package xy177.farmersfuturedelight.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBush;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemBucket;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.item.ItemTool;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.fluids.UniversalBucket;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.FFDDeferredCreativeTab;
import xy177.farmersfuturedelight.common.raid.FFDRaidCaptains;
import xy177.farmersfuturedelight.common.worldgen.FFDStructureBanners;

/** Creative inventory layouts: a single mod tab, ten modern category tabs, or items placed into the classic tabs. */
@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class FFDCreativeInventory {

    /**
     * Nine vanilla tabs whose positions line up with CLASSIC_NAMES. ORIGINALS[i] is the tab for
     * the CLASSIC_ORDER list named CLASSIC_NAMES[i], both in classicTab and in insertClassic.
     * These are also the only tabs collect re-lists besides FFDCreativeTab.
     */
    private static final CreativeTabs[] ORIGINALS = {
            CreativeTabs.field_78030_b, CreativeTabs.field_78031_c, CreativeTabs.field_78028_d,
            CreativeTabs.field_78029_e, CreativeTabs.field_78026_f, CreativeTabs.field_78040_i,
            CreativeTabs.field_78037_j, CreativeTabs.field_78039_h, CreativeTabs.field_78038_k
    };
    /**
     * Category keys used in ORDER and in the label keys. Index i names MODERN_TABS[i] for 0 to 8,
     * and index 9 stands for the spawnEggs tab, which matches what modernIndex returns.
     */
    private static final String[] CATEGORIES = {
            "building_blocks", "colored_blocks", "natural_blocks", "functional_blocks",
            "redstone_blocks", "tools_and_utilities", "combat", "food_and_drinks",
            "ingredients", "spawn_eggs"
    };
    /**
     * The same nine tab objects as ORIGINALS with the third to fifth entries reordered. In modern
     * mode the tab at position i shows category CATEGORIES[i], so this order decides which vanilla
     * tab carries which category.
     */
    private static final CreativeTabs[] MODERN_TABS = {
            CreativeTabs.field_78030_b, CreativeTabs.field_78031_c, CreativeTabs.field_78029_e,
            CreativeTabs.field_78026_f, CreativeTabs.field_78028_d, CreativeTabs.field_78040_i,
            CreativeTabs.field_78037_j, CreativeTabs.field_78039_h, CreativeTabs.field_78038_k
    };

    /**
     * Indexed by block metadata in modernId: 0 to 3 for log and leaves, 4 and 5 for log2 and
     * leaves2.
     */
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"};
    /**
     * Sixteen colour names indexed by the low four metadata bits; banners read the list in
     * reverse.
     */
    private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime",
            "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
    /**
     * Modern category name to ordered list of modern ids. categories() scans it in key order, so
     * the file's key order decides which category comes first for an id listed twice.
     */
    private static final Map<String, List<String>> ORDER =
            loadOrder("creative_inventory_order.json");
    /**
     * Classic tab name to ordered id list. classicTab reads it with get, so it must hold a key for
     * every entry of CLASSIC_NAMES.
     */
    private static final Map<String, List<String>> CLASSIC_ORDER =
            loadOrder("classic_creative_inventory_order.json");
    private static final String[] CLASSIC_NAMES = {"building_blocks", "decorations", "redstone",
            "transportation", "misc", "tools", "combat", "food", "brewing"};

    /**
     * Created only by install and only in modern mode, so it stays null in a session that has only
     * used the other modes.
     */
    private static FFDDeferredCreativeTab spawnEggs;
    /**
     * Re-entry guard. While it is set, afterDisplay returns at once, so the listings collect takes
     * are the tabs' unmodified contents and rebuilding one tab cannot trigger another rebuild.
     */
    private static boolean gathering;
    /**
     * The snapshot collections below are replaced as a whole by refreshTabSnapshot and never
     * mutated in place. The two maps are IdentityHashMaps keyed by tab object.
     */
    private static List<CreativeTabs> EXTRA_TABS = Collections.emptyList();
    private static List<CreativeTabs> FIRST_PAGE_TABS = Collections.emptyList();
    private static Map<CreativeTabs, Integer> EXTRA_INDEX = Collections.emptyMap();
    private static Map<CreativeTabs, Integer> TAB_PAGE = Collections.emptyMap();
    /**
     * Copy of the global tab array taken at the last rebuild; ensureTabSnapshot compares it slot
     * by slot to detect added, removed or reordered tabs.
     */
    private static CreativeTabs[] tabsSnapshot;
    private static FFDConfig.CreativeInventoryMode tabsSnapshotMode;
    private static boolean ffdHadItems;
    private static boolean spawnEggHadItems;
    private static boolean tabsSnapshotValid;
    /**
     * Incremented on every rebuild so callers can tell that cached page layouts are stale.
     */
    private static long tabsGeneration;

    private FFDCreativeInventory() {}

    public static boolean modern() {
        return FFDConfig.creativeInventoryMode == FFDConfig.CreativeInventoryMode.MODERN;
    }

    /**
     * Safe to call repeatedly. The tab is made once, on the first call in modern mode, and later
     * calls do nothing.
     */
    public static void install() {
        if (modern() && spawnEggs == null) {
            // The deferred tab's icon is a spawn egg set to the creeper entity. Its whole listing
            // comes from afterDisplay, which gives it index 9 (spawn_eggs).
            spawnEggs = new FFDDeferredCreativeTab("farmers_future_delight.spawn_eggs") {
                @Override
                public ItemStack func_78016_d() {
                    ItemStack stack = new ItemStack(Items.field_151063_bx);
                    ItemMonsterPlacer.func_185078_a(stack,
                            new ResourceLocation("minecraft", "creeper"));
                    return stack;
                }

                @Override
                public void func_78018_a(NonNullList<ItemStack> out) {
                    afterDisplay(this, out);
                }
            };
        }
    }

    /**
     * LOWEST priority lets other handlers choose a screen first. Only a screen whose class is
     * exactly GuiContainerCreative is replaced, so subclasses are left alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void open(GuiOpenEvent event) {
        if (event.getGui() != null
                && event.getGui().getClass() == GuiContainerCreative.class) {
            // The tab set must be installed and the snapshot rebuilt before the new screen is
            // built, so it sees the current page layout.
            install();
            refreshTabSnapshot();
            event.setGui(new GuiModernCreativeInventory(Minecraft.func_71410_x().field_71439_g));
        }
    }

    /**
     * Post-processes a tab's item list in place. Nothing changes in MOD_TAB mode or while collect
     * is re-listing tabs.
     */
    public static void afterDisplay(CreativeTabs tab, NonNullList<ItemStack> out) {
        if (gathering || FFDConfig.creativeInventoryMode
                == FFDConfig.CreativeInventoryMode.MOD_TAB) {
            return;
        }
        // The mod tab keeps only what no other tab will show. In modern mode managed stacks with
        // any category are removed. In classic mode managed stacks are removed unless classicTab
        // sends them back to the mod tab.
        if (tab == FFDCreativeTab.INSTANCE) {
            out.removeIf(stack -> managed(stack) && (modern()
                    ? !categories(stack).isEmpty()
                    : classicTab(stack) != FFDCreativeTab.INSTANCE));
            return;
        }
        if (modern()) {
            // A negative index means the tab is not a category tab, and its listing is kept as is.
            int index = modernIndex(tab);
            if (index < 0) {
                return;
            }
            // Takes fresh listings of all nine originals plus the mod tab, each entry remembering
            // the tab it came from.
            List<Entry> entries = collect(true);
            List<ItemStack> additions = new ArrayList<>();
            for (Entry entry : entries) {
                ResourceLocation id = entry.stack.func_77973_b().getRegistryName();
                List<String> categories = categories(entry.stack);
                // Vanilla and mod stacks go where their categories say. A vanilla stack with no
                // category follows modernDestination of its source tab, for example a stack listed
                // by field_78029_e ends up in field_78040_i. An uncategorised mod stack joins no
                // category tab and stays in the mod tab. The && terms bind tighter than ||.
                if ("minecraft".equals(id.func_110624_b())
                        || "farmers_future_delight".equals(id.func_110624_b())) {
                    if (categories.contains(CATEGORIES[index]) || categories.isEmpty()
                            && !"farmers_future_delight".equals(id.func_110624_b())
                            && modernDestination(entry.tab) == tab) {
                        addUnique(additions, entry.stack);
                    }
                } else if (displayTab(entry.tab, entry.stack) == tab) {
                    addUnique(additions, entry.stack);
                }
            }
            String category = CATEGORIES[index];
            // rank gives listed ids even numbers and their unlisted relatives the next odd number.
            // List.sort is stable, so unranked stacks (Integer.MAX_VALUE) stay at the end in
            // collection order.
            additions.sort(Comparator.comparingInt(stack -> rank(stack, category)));
            // The tab's own listing is discarded and replaced by the assembled list, which already
            // holds its vanilla items through collect.
            out.clear();
            out.addAll(additions);
        } else if (Arrays.asList(ORIGINALS).contains(tab)) {
            List<ItemStack> additions = new ArrayList<>();
            for (Entry entry : collect(false)) {
                if (managed(entry.stack) && classicTab(entry.stack) == tab) {
                    additions.add(entry.stack);
                }
            }
            insertClassic(tab, out, additions);
        }
    }

    /**
     * Lists the tab and reports whether at least one stack is non-empty. A null tab or an
     * all-empty listing gives false.
     */
    private static boolean calculateHasItems(CreativeTabs tab) {
        if (tab == null) {
            return false;
        }
        NonNullList<ItemStack> out = NonNullList.func_191196_a();
        tab.func_78018_a(out);
        for (ItemStack stack : out) {
            if (!stack.func_190926_b()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the paging snapshot. The mod tab and the spawn-egg tab are registered only when
     * they would list something, the first page is composed for the current mode, and every other
     * tab goes on later pages, ten per page.
     */
    public static void refreshTabSnapshot() {
        install();
        ffdHadItems = calculateHasItems(FFDCreativeTab.INSTANCE);
        // The spawn-egg tab only counts in modern mode. In the other modes it is unregistered even
        // if an earlier modern session created it.
        spawnEggHadItems = modern() && spawnEggs != null && calculateHasItems(spawnEggs);
        CreativeTabs[] oldTabs = CreativeTabs.field_78032_a;
        FFDCreativeTab.INSTANCE.setRegistered(ffdHadItems);
        if (spawnEggs != null) {
            spawnEggs.setRegistered(spawnEggHadItems);
        }
        // When registering or unregistering leaves a different tab array in place, the GUI is
        // asked to restore its selection against the old array.
        if (oldTabs != CreativeTabs.field_78032_a) {
            GuiModernCreativeInventory.restoreSelection(oldTabs);
        }
        List<CreativeTabs> first = new ArrayList<>();
        // The modern first page holds the nine category tabs, then the spawn-egg tab if it has
        // items, then three further vanilla tabs: twelve or thirteen entries.
        if (modern()) {
            Collections.addAll(first, MODERN_TABS);
            if (spawnEggHadItems) {
                first.add(spawnEggs);
            }
            Collections.addAll(first, CreativeTabs.field_192395_m, CreativeTabs.field_78027_g,
                    CreativeTabs.field_78036_m);
        } else {
            // Classic mode puts every tab whose func_78021_a() is below 12 on the first page.
            for (CreativeTabs tab : CreativeTabs.field_78032_a) {
                if (tab != null && tab.func_78021_a() < 12) {
                    first.add(tab);
                }
            }
        }
        List<CreativeTabs> extras = new ArrayList<>();
        for (CreativeTabs tab : CreativeTabs.field_78032_a) {
            // spawnEggs is excluded here as well, so when it has no items it belongs to no page
            // and pageOf returns -1 for it.
            if (tab != null && tab != spawnEggs && !first.contains(tab)) {
                extras.add(tab);
            }
        }
        Map<CreativeTabs, Integer> indices = new IdentityHashMap<>();
        Map<CreativeTabs, Integer> pages = new IdentityHashMap<>();
        for (CreativeTabs tab : first) {
            pages.put(tab, 0);
        }
        // Extra tab i goes to page 1 + i / 10: indices 0 to 9 on page 1 and 10 to 19 on page 2.
        // Its index within EXTRA_TABS is kept for extraIndex.
        for (int i = 0; i < extras.size(); i++) {
            CreativeTabs tab = extras.get(i);
            indices.put(tab, i);
            pages.put(tab, 1 + (i / 10));
        }
        FIRST_PAGE_TABS = Collections.unmodifiableList(first);
        EXTRA_TABS = Collections.unmodifiableList(extras);
        EXTRA_INDEX = indices;
        TAB_PAGE = pages;
        // Cloned, so later changes to the global array show up as a mismatch in ensureTabSnapshot
        // instead of changing the snapshot with them.
        tabsSnapshot = CreativeTabs.field_78032_a.clone();
        tabsSnapshotMode = FFDConfig.creativeInventoryMode;
        tabsSnapshotValid = true;
        tabsGeneration++;
    }

    /**
     * Rebuilds when the snapshot was never built, the mode changed, or the global tab array
     * differs in length or in any slot by identity. Otherwise it does nothing.
     */
    private static void ensureTabSnapshot() {
        if (!tabsSnapshotValid || tabsSnapshotMode != FFDConfig.creativeInventoryMode
                || tabsSnapshot == null
                || tabsSnapshot.length != CreativeTabs.field_78032_a.length) {
            refreshTabSnapshot();
            return;
        }
        for (int i = 0; i < tabsSnapshot.length; i++) {
            if (tabsSnapshot[i] != CreativeTabs.field_78032_a[i]) {
                refreshTabSnapshot();
                return;
            }
        }
    }

    /**
     * A stack is managed if its item's namespace is this mod's or it is the single vanilla item
     * Items.field_151134_bR. Only managed stacks are moved in classic mode or removed from the mod
     * tab.
     */
    private static boolean managed(ItemStack stack) {
        ResourceLocation id = stack.func_77973_b().getRegistryName();
        return id != null && "farmers_future_delight".equals(id.func_110624_b())
                || stack.func_77973_b() == Items.field_151134_bR;
    }

    /**
     * With originals false only the mod tab is listed. gathering is reset in finally, so an
     * exception from a tab listing cannot leave afterDisplay disabled.
     */
    private static List<Entry> collect(boolean originals) {
        List<Entry> out = new ArrayList<>();
        gathering = true;
        try {
            if (originals) {
                for (CreativeTabs tab : ORIGINALS) {
                    collect(tab, out);
                }
            }
            collect(FFDCreativeTab.INSTANCE, out);
        } finally {
            gathering = false;
        }
        return out;
    }

    /**
     * Empty stacks and items without a registry name are dropped here, so every Entry later has a
     * non-null registry name for afterDisplay to read.
     */
    private static void collect(CreativeTabs tab, List<Entry> out) {
        NonNullList<ItemStack> items = NonNullList.func_191196_a();
        tab.func_78018_a(items);
        for (ItemStack stack : items) {
            if (!stack.func_190926_b() && stack.func_77973_b().getRegistryName() != null) {
                out.add(new Entry(stack, tab));
            }
        }
    }

    /**
     * Linear scan with ItemStack.func_77989_b, so each addition costs one comparison per stack
     * already in the list.
     */
    private static void addUnique(List<ItemStack> out, ItemStack addition) {
        for (ItemStack stack : out) {
            if (ItemStack.func_77989_b(stack, addition)) {
                return;
            }
        }
        out.add(addition);
    }

    /**
     * Adds the ominous banner from FFDRaidCaptains to the two listed tabs only, at most once per
     * list.
     */
    public static void addOminousBanner(CreativeTabs tab, NonNullList<ItemStack> out) {
        if (tab == CreativeTabs.field_78031_c || tab == CreativeTabs.field_78027_g) {
            addUnique(out, FFDRaidCaptains.createBanner());
        }
    }

    /**
     * Precondition: original is one of ORIGINALS, since its position there selects the classic
     * order list. Additions are sorted first so items inserted at the same anchor keep the file's
     * order.
     */
    private static void insertClassic(CreativeTabs original, NonNullList<ItemStack> out,
                                      List<ItemStack> uncategorized) {
        List<String> order = CLASSIC_ORDER.getOrDefault(
                CLASSIC_NAMES[Arrays.asList(ORIGINALS).indexOf(original)],
                Collections.emptyList());
        uncategorized.sort(Comparator.comparingInt(
                stack -> classicRank(stack, order)));
        for (ItemStack addition : uncategorized) {
            // A stack equal to one already listed is skipped, so vanilla duplicates are not added
            // twice.
            boolean present = false;
            for (ItemStack stack : out) {
                present |= ItemStack.func_77989_b(stack, addition);
            }
            if (present) {
                continue;
            }
            // An id absent from the order is appended after everything else.
            int rank = classicRank(addition, order);
            if (rank == Integer.MAX_VALUE) {
                out.add(addition);
                continue;
            }
            // Inserts after the last listed stack whose rank is not higher. Example with order [a,
            // b, c] and out [x, a, c], where x is unlisted: adding b (rank 1) finds a at position
            // 1 as the last rank ≤ 1, so it goes in at 2, giving [x, a, b, c].
            int before = -1;
            for (int i = 0; i < out.size(); i++) {
                if (classicRank(out.get(i), order) <= rank) {
                    before = i + 1;
                }
            }
            // When no listed stack ranks at or below the addition, it goes in front of the first
            // ranked stack. Adding a (rank 0) to [x, c] gives [x, a, c].
            if (before < 0) {
                for (int i = 0; i < out.size(); i++) {
                    if (classicRank(out.get(i), order) < Integer.MAX_VALUE) {
                        before = i;
                        break;
                    }
                }
            }
            // When the list holds no ranked stacks at all, the addition goes at the end.
            if (before < 0) {
                before = out.size();
            }
            out.add(before, addition);
        }
    }

    /**
     * Position in the classic order, or Integer.MAX_VALUE when unknown. The "iron_chain" id is
     * looked up as "chain". Unlisted deepslate ores share the slot of deepslate_iron_ore, and
     * unlisted raw_ ids share the slot of raw_iron or raw_iron_block, so related items group
     * together.
     */
    private static int classicRank(ItemStack stack, List<String> order) {
        String id = modernId(stack);
        if (id.equals("iron_chain")) {
            id = "chain";
        }
        int rank = order.indexOf(id);
        if (rank < 0 && id.contains("deepslate") && id.endsWith("_ore")) {
            rank = order.indexOf("deepslate_iron_ore");
        }
        if (rank < 0 && id.startsWith("raw_")) {
            rank = order.indexOf(id.endsWith("_block") ? "raw_iron_block" : "raw_iron");
        }
        return rank < 0 ? Integer.MAX_VALUE : rank;
    }

    /**
     * Chooses the classic tab for a stack. The special managed item comes first. Next comes the
     * first CLASSIC_ORDER list, in ORIGINALS order, that names the id. After that, item-class and
     * id-suffix rules apply, and anything unmatched falls back to the mod tab.
     */
    public static CreativeTabs classicTab(ItemStack stack) {
        String id = modernId(stack);
        Item item = stack.func_77973_b();
        if (item == Items.field_151134_bR) {
            return CreativeTabs.field_78037_j;
        }
        String classicId = id.equals("iron_chain") ? "chain" : id;
        for (int i = 0; i < ORIGINALS.length; i++) {
            if (CLASSIC_ORDER.get(CLASSIC_NAMES[i]).contains(classicId)) {
                return ORIGINALS[i];
            }
        }
        // The later checks run in order, so an id matching several rules takes the first. A
        // "_spawn_egg" food item would land in field_78039_h, for example.
        if (item == Items.field_151134_bR || item instanceof ItemArmor || item instanceof ItemSword
                || id.equals("trident") || id.equals("crossbow") || id.endsWith("_horse_armor")) {
            return CreativeTabs.field_78037_j;
        }
        if (item instanceof ItemFood || categories(stack).contains("food_and_drinks")) {
            return CreativeTabs.field_78039_h;
        }
        if (item instanceof ItemMonsterPlacer || id.endsWith("_spawn_egg")) {
            return CreativeTabs.field_78026_f;
        }
        if (id.endsWith("_boat") || id.endsWith("_raft")) {
            return CreativeTabs.field_78029_e;
        }
        if (id.endsWith("_door") || id.endsWith("_trapdoor") || id.endsWith("_button")
                || id.endsWith("_pressure_plate") || id.endsWith("_fence_gate")
                || id.equals("target") || id.equals("lightning_rod") || id.equals("lectern")) {
            return CreativeTabs.field_78028_d;
        }
        if (item instanceof ItemTool || id.endsWith("_hoe") || id.equals("spyglass")
                || id.equals("goat_horn") || id.equals("brush")
                || id.equals("warped_fungus_on_a_stick") || id.endsWith("_bucket")
                || id.endsWith("_sign") || id.endsWith("_music_disc")
                || id.startsWith("music_disc_")) {
            return CreativeTabs.field_78040_i;
        }
        // Block items go to field_78031_c when the block is a BlockBush, has one of the four
        // listed materials, or its id names a plant-like block.
        if (item instanceof ItemBlock) {
            Block block = ((ItemBlock) item).func_179223_d();
            Material material = block.func_176223_P().func_185904_a();
            if (block instanceof BlockBush
                    || material == Material.field_151585_k
                    || material == Material.field_151582_l
                    || material == Material.field_151584_j
                    || material == Material.field_151589_v
                    || id.contains("coral") || id.endsWith("_mushroom") || id.endsWith("roots")
                    || id.equals("kelp")) {
                return CreativeTabs.field_78031_c;
            }
            // A block categorised functional_blocks (except tinted_glass) also goes to
            // field_78031_c. The light, jigsaw and infested_ blocks stay in the mod tab, and every
            // other block goes to field_78030_b.
            return categories(stack).contains("functional_blocks") && !id.equals("tinted_glass")
                    ? CreativeTabs.field_78031_c
                    : id.equals("light") || id.equals("jigsaw") || id.startsWith("infested_")
                    ? FFDCreativeTab.INSTANCE : CreativeTabs.field_78030_b;
        }
        // Non-block items fall back on their modern categories, checked as ingredients, then
        // natural_blocks, then building_blocks; with none of these they stay in the mod tab.
        return categories(stack).contains("ingredients")
                ? CreativeTabs.field_78026_f
                : categories(stack).contains("natural_blocks")
                ? CreativeTabs.field_78031_c
                : categories(stack).contains("building_blocks")
                ? CreativeTabs.field_78030_b : FFDCreativeTab.INSTANCE;
    }

    /**
     * Returns a fresh, possibly empty list. Spawn eggs and buckets of any namespace get exactly
     * one category. Other ids get every ORDER key listing them, in ORDER's key order.
     */
    public static List<String> categories(ItemStack stack) {
        String shared = sharedCategory(stack);
        if (shared != null) {
            return Collections.singletonList(shared);
        }
        String id = modernId(stack);
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : ORDER.entrySet()) {
            if (entry.getValue().contains(id)) {
                out.add(entry.getKey());
            }
        }
        // Only this mod's unlisted ids get suffix-based defaults. Other namespaces keep an empty
        // list, so their placement is left to modernDestination or the source tab.
        if (out.isEmpty() && stack.func_77973_b().getRegistryName() != null
                && "farmers_future_delight".equals(
                stack.func_77973_b().getRegistryName().func_110624_b())) {
            // "raw_copper_block" matches the raw_ and _block test here and becomes natural_blocks;
            // "raw_copper" reaches the next branch and becomes ingredients.
            if (id.contains("deepslate") && id.endsWith("_ore")
                    || id.startsWith("raw_") && id.endsWith("_block")) {
                out.add("natural_blocks");
            } else if (id.startsWith("raw_")) {
                out.add("ingredients");
            } else if (id.endsWith("_banner_pattern")) {
                out.add("ingredients");
            } else if (id.equals("goat_horn") || id.equals("brush")) {
                out.add("tools_and_utilities");
            } else if (id.endsWith("_spawn_egg")) {
                out.add("spawn_eggs");
            }
        }
        return out;
    }

    /**
     * Category decided by item class alone, before any id lookup. The result is null when the
     * class is neither a spawn egg nor a bucket.
     */
    private static String sharedCategory(ItemStack stack) {
        Item item = stack.func_77973_b();
        if (item instanceof ItemMonsterPlacer) {
            return "spawn_eggs";
        }
        if (item instanceof ItemBucket || item instanceof UniversalBucket) {
            return "tools_and_utilities";
        }
        return null;
    }

    /**
     * Sort key within a category: a listed id at index i gets 2*i. An unlisted deepslate ore or
     * raw_ id gets its anchor's 2*i+1, so with deepslate_iron_ore at index 5 an unlisted deepslate
     * ore gets 11, between index 5 (10) and index 6 (12).
     */
    private static int rank(ItemStack stack, String category) {
        String id = modernId(stack);
        List<String> order = ORDER.getOrDefault(category, Collections.emptyList());
        int rank = order.indexOf(id);
        if (rank >= 0) {
            return rank * 2;
        }
        if (id.contains("deepslate") && id.endsWith("_ore")) {
            rank = order.indexOf("deepslate_iron_ore");
        } else if (id.startsWith("raw_")) {
            rank = order.indexOf(id.endsWith("_block") ? "raw_iron_block" : "raw_iron");
        }
        return rank < 0 ? Integer.MAX_VALUE : rank * 2 + 1;
    }

    /**
     * Maps a stack to the id naming scheme of the order files, using the registry path and, for
     * vanilla items, the metadata. A missing registry name gives an empty string.
     */
    public static String modernId(ItemStack stack) {
        ResourceLocation id = stack.func_77973_b().getRegistryName();
        if (id == null) {
            return "";
        }
        String path = id.func_110623_a();
        // Ids outside the minecraft namespace keep their path except for three renames.
        // "copper_raw_ore" drops its 8-character "_raw_ore" suffix and becomes "raw_copper".
        // "copper_raw_ore_block" drops 14 characters and becomes "raw_copper_block". The longer
        // suffix does not end in "_raw_ore", so the checks cannot overlap.
        if (!"minecraft".equals(id.func_110624_b())) {
            if (path.equals("glowing_item_frame")) {
                return "glow_item_frame";
            }
            if (path.endsWith("_raw_ore")) {
                return "raw_" + path.substring(0, path.length() - 8);
            } else if (path.endsWith("_raw_ore_block")) {
                return "raw_" + path.substring(0, path.length() - 14) + "_block";
            }
            return path;
        }
        // The first switch splits metadata variants; every case returns. For example log with meta
        // 5 uses 5 & 3 = 1 and gives spruce_log, and log2 with meta 1 gives dark_oak_log.
        int meta = stack.func_77960_j();
        switch (path) {
            case "stone": return variant(meta, "stone", "granite", "polished_granite",
                    "diorite", "polished_diorite", "andesite", "polished_andesite");
            case "dirt": return variant(meta, "dirt", "coarse_dirt", "podzol");
            case "planks": case "sapling": return WOODS[Math.floorMod(meta, 6)] + "_"
                    + (path.equals("planks") ? "planks" : "sapling");
            case "log": case "leaves": return WOODS[meta & 3] + "_" + path;
            case "log2": case "leaves2": return WOODS[4 + (meta & 1)] + "_"
                    + (path.equals("log2") ? "log" : "leaves");
            case "wooden_slab": return WOODS[Math.floorMod(meta, 6)] + "_slab";
            case "sand": return meta == 1 ? "red_sand" : "sand";
            case "sponge": return meta == 1 ? "wet_sponge" : "sponge";
            case "sandstone": return variant(meta, "sandstone", "chiseled_sandstone", "cut_sandstone");
            case "red_sandstone": return variant(meta, "red_sandstone",
                    "chiseled_red_sandstone", "cut_red_sandstone");
            case "stonebrick": return variant(meta, "stone_bricks", "mossy_stone_bricks",
                    "cracked_stone_bricks", "chiseled_stone_bricks");
            case "monster_egg": return "infested_" + variant(meta, "stone", "cobblestone",
                    "stone_bricks", "mossy_stone_bricks", "cracked_stone_bricks",
                    "chiseled_stone_bricks");
            case "stone_slab": return variant(meta & 7, "smooth_stone_slab",
                    "sandstone_slab", "petrified_oak_slab", "cobblestone_slab",
                    "brick_slab", "stone_brick_slab", "nether_brick_slab", "quartz_slab");
            case "stone_slab2": return "red_sandstone_slab";
            case "quartz_block": return variant(meta, "quartz_block",
                    "chiseled_quartz_block", "quartz_pillar");
            case "prismarine": return variant(meta, "prismarine",
                    "prismarine_bricks", "dark_prismarine");
            case "cobblestone_wall": return meta == 1 ? "mossy_cobblestone_wall" : "cobblestone_wall";
            case "wool": case "stained_glass": case "stained_glass_pane": case "carpet":
            case "concrete": case "concrete_powder": case "bed":
                return COLORS[meta & 15] + "_" + path;
            case "stained_hardened_clay": return COLORS[meta & 15] + "_" + "terracotta";
            // Banner colours run in reverse: meta 0 gives black_banner and meta 15 gives
            // white_banner. Banners that FFDStructureBanners flags as ominous get their own id.
            case "banner": return FFDStructureBanners.isOminous(stack)
                    ? "ominous_banner" : COLORS[15 - (meta & 15)] + "_banner";
            case "dye": return variant(meta, "ink_sac", "red_dye", "green_dye", "cocoa_beans",
                    "lapis_lazuli", "purple_dye", "cyan_dye", "light_gray_dye", "gray_dye",
                    "pink_dye", "lime_dye", "yellow_dye", "light_blue_dye", "magenta_dye",
                    "orange_dye", "bone_meal");
            case "red_flower": return variant(meta, "poppy", "blue_orchid", "allium",
                    "azure_bluet", "red_tulip", "orange_tulip", "white_tulip",
                    "pink_tulip", "oxeye_daisy");
            case "double_plant": return variant(meta, "sunflower", "lilac", "tall_grass",
                    "large_fern", "rose_bush", "peony");
            case "tallgrass": return variant(meta, "dead_bush", "short_grass", "fern");
            case "fish": return variant(meta, "cod", "salmon", "tropical_fish", "pufferfish");
            case "cooked_fish": return meta == 1 ? "cooked_salmon" : "cooked_cod";
            case "coal": return meta == 1 ? "charcoal" : "coal";
            case "golden_apple": return meta == 1
                    ? "enchanted_golden_apple" : "golden_apple";
            case "skull": return variant(meta, "skeleton_skull", "wither_skeleton_skull",
                    "zombie_head", "player_head", "creeper_head", "dragon_head");
            // Spawn eggs are named after their stored entity: no entity gives "spawn_egg", the two
            // minecraft golems are special-cased, and older entity names are rewritten before
            // "_spawn_egg" is appended.
            case "spawn_egg":
                ResourceLocation entity = ItemMonsterPlacer.func_190908_h(stack);
                if (entity == null) {
                    return "spawn_egg";
                }
                if ("minecraft".equals(entity.func_110624_b())) {
                    if ("villager_golem".equals(entity.func_110623_a())) {
                        return "iron_golem_spawn_egg";
                    }
                    if ("snowman".equals(entity.func_110623_a())) {
                        return "snow_golem_spawn_egg";
                    }
                }
                return entity.func_110623_a()
                        .replace("evocation_illager", "evoker")
                        .replace("vindication_illager", "vindicator")
                        .replace("zombie_pigman", "zombified_piglin") + "_spawn_egg";
            case "wooden_door": return "oak_door";
            case "trapdoor": return "oak_trapdoor";
            case "wooden_button": return "oak_button";
            case "wooden_pressure_plate": return "oak_pressure_plate";
            case "fence": return "oak_fence";
            case "fence_gate": return "oak_fence_gate";
            case "boat": return "oak_boat";
            case "sign": return "oak_sign";
        }
        // Plain renames that do not depend on metadata. A path found in neither switch is returned
        // unchanged.
        switch (path) {
            case "brick_block": return "bricks";
            case "nether_brick": return "nether_bricks";
            case "red_nether_brick": return "red_nether_bricks";
            case "netherbrick": return "nether_brick";
            case "end_bricks": return "end_stone_bricks";
            case "hardened_clay": return "terracotta";
            case "yellow_flower": return "dandelion";
            case "deadbush": return "dead_bush";
            case "waterlily": return "lily_pad";
            case "reeds": return "sugar_cane";
            case "grass": return "grass_block";
            case "grass_path": return "dirt_path";
            case "snow_layer": return "snow";
            case "snow": return "snow_block";
            case "web": return "cobweb";
            case "slime": return "slime_block";
            case "magma": return "magma_block";
            case "lit_pumpkin": return "jack_o_lantern";
            case "pumpkin": return "carved_pumpkin";
            case "golden_rail": return "powered_rail";
            case "quartz_ore": return "nether_quartz_ore";
            case "noteblock": return "note_block";
            case "silver_shulker_box": return "light_gray_shulker_box";
            case "silver_glazed_terracotta": return "light_gray_glazed_terracotta";
            case "stone_stairs": return "cobblestone_stairs";
            case "stone_brick_stairs": return "stone_brick_stairs";
            case "melon_block": return "melon";
            case "melon": return "melon_slice";
            case "speckled_melon": return "glistering_melon_slice";
            case "fireworks": return "firework_rocket";
            case "firework_charge": return "firework_star";
            case "potion": return "potion";
            case "chorus_fruit_popped": return "popped_chorus_fruit";
            case "slime_ball": return "slime_ball";
            case "record_13": case "record_cat": case "record_blocks": case "record_chirp":
            case "record_far": case "record_mall": case "record_mellohi": case "record_stal":
            case "record_strad": case "record_ward": case "record_11": case "record_wait":
                return "music_disc_" + path.substring("record_".length());
        }
        return path;
    }

    /**
     * floorMod keeps any metadata in range by wrapping: meta 4 with three names gives index 1, and
     * meta -1 gives index 2.
     */
    private static String variant(int meta, String... names) {
        return names[Math.floorMod(meta, names.length)];
    }

    /**
     * Category index of a tab: 9 for the spawn-egg tab, its position in MODERN_TABS for the nine
     * category tabs, and -1 otherwise. The non-null test keeps a null tab from matching while
     * spawnEggs is unset.
     */
    public static int modernIndex(CreativeTabs tab) {
        if (tab == spawnEggs && tab != null) {
            return 9;
        }
        for (int i = 0; i < MODERN_TABS.length; i++) {
            if (MODERN_TABS[i] == tab) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Target tab in modern mode for stacks without a category. Four source tabs are redirected and
     * every other tab maps to itself.
     */
    private static CreativeTabs modernDestination(CreativeTabs original) {
        if (original == CreativeTabs.field_78031_c) return CreativeTabs.field_78026_f;
        if (original == CreativeTabs.field_78029_e) return CreativeTabs.field_78040_i;
        if (original == CreativeTabs.field_78026_f) return CreativeTabs.field_78038_k;
        if (original == CreativeTabs.field_78038_k) return CreativeTabs.field_78039_h;
        return original;
    }

    /**
     * Decides which tab should show a stack. MOD_TAB mode and stacks without a registry name keep
     * their source tab. Classic mode only moves this mod's items, by classicTab.
     */
    public static CreativeTabs displayTab(CreativeTabs original, ItemStack stack) {
        if (FFDConfig.creativeInventoryMode == FFDConfig.CreativeInventoryMode.MOD_TAB) {
            return original;
        }
        ResourceLocation id = stack.func_77973_b().getRegistryName();
        if (id == null) {
            return original;
        }
        if (!modern()) {
            return "farmers_future_delight".equals(id.func_110624_b()) ? classicTab(stack) : original;
        }
        String shared = sharedCategory(stack);
        // In modern mode, spawn eggs and buckets listed by an original tab move to the spawn-egg
        // tab or to field_78040_i whatever their namespace.
        if (shared != null && Arrays.asList(ORIGINALS).contains(original)) {
            return "spawn_eggs".equals(shared) ? spawnEggs : CreativeTabs.field_78040_i;
        }
        if ("minecraft".equals(id.func_110624_b())
                || "farmers_future_delight".equals(id.func_110624_b())) {
            List<String> categories = categories(stack);
            if (!categories.isEmpty()) {
                // Only the first category counts. Every ORDER key must appear in CATEGORIES, and
                // index 9 selects the spawn-egg tab.
                int index = Arrays.asList(CATEGORIES).indexOf(categories.get(0));
                return index == 9 ? spawnEggs : MODERN_TABS[index];
            }
        }
        // Stacks from other namespaces, and uncategorised vanilla or mod stacks, follow their
        // source tab's redirect.
        return modernDestination(original);
    }

    /**
     * Category tabs in modern mode get the translation key "itemGroup.farmers_future_delight."
     * plus their category; all other tabs keep their label.
     */
    public static String tabLabel(String original, CreativeTabs tab) {
        int index = modern() ? modernIndex(tab) : -1;
        return index < 0 ? original
                : "itemGroup.farmers_future_delight." + CATEGORIES[index];
    }

    /**
     * Gives each of the nine category tabs a fixed icon in modern mode. The spawn-egg tab (index
     * 9) and non-category tabs fall to the default and keep their own icon.
     */
    public static ItemStack tabIcon(ItemStack original, CreativeTabs tab) {
        if (!modern()) {
            return original;
        }
        switch (modernIndex(tab)) {
            case 0: return new ItemStack(Blocks.field_150336_V);
            case 1: return new ItemStack(Blocks.field_150325_L, 1, 9);
            case 2: return new ItemStack(Blocks.field_150349_c);
            case 3: return new ItemStack(Items.field_151155_ap);
            case 4: return new ItemStack(Items.field_151137_ax);
            case 5: return new ItemStack(Items.field_151046_w);
            case 6: {
                // The combat icon is this mod's netherite_sword when it is registered. A null
                // lookup or the Items.field_190931_a result falls back to Items.field_151048_u.
                Item sword = Item.field_150901_e.func_82594_a(new ResourceLocation(
                        "farmers_future_delight", "netherite_sword"));
                return new ItemStack(sword == null || sword == Items.field_190931_a
                        ? Items.field_151048_u : sword);
            }
            case 7: return new ItemStack(Items.field_151153_ao);
            case 8: return new ItemStack(Items.field_151042_j);
            default: return original;
        }
    }

    public static List<CreativeTabs> extraTabs() {
        ensureTabSnapshot();
        return EXTRA_TABS;
    }

    /**
     * The original page number is not used; the page always comes from the snapshot.
     */
    public static int tabPage(int original, CreativeTabs tab) {
        return pageOf(tab);
    }

    /**
     * Page 0 for first-page tabs, 1 or more for extras, and -1 for tabs in neither list, such as
     * an empty spawn-egg tab.
     */
    public static int pageOf(CreativeTabs tab) {
        ensureTabSnapshot();
        Integer page = TAB_PAGE.get(tab);
        return page == null ? -1 : page;
    }

    public static int extraIndex(CreativeTabs tab) {
        ensureTabSnapshot();
        Integer index = EXTRA_INDEX.get(tab);
        return index == null ? -1 : index;
    }

    /**
     * Ceiling of extras over ten: 23 extra tabs give (23 + 9) / 10 = 3 pages, and none give 0.
     */
    public static int maxPage() {
        ensureTabSnapshot();
        return (EXTRA_TABS.size() + 10 - 1) / 10;
    }

    public static long tabSnapshotGeneration() {
        ensureTabSnapshot();
        return tabsGeneration;
    }

    /**
     * First tab of page p is extra tab (p - 1) * 10, so page 2 starts at index 10. Page 0,
     * negative pages and pages past the end give field_78030_b.
     */
    public static CreativeTabs firstTab(int page) {
        ensureTabSnapshot();
        int index = (page - 1) * 10;
        return page <= 0 || index >= EXTRA_TABS.size()
                ? CreativeTabs.field_78030_b : EXTRA_TABS.get(index);
    }

    /**
     * The page comes from first / 10, and original and visible are not used. Page 0 returns every
     * first-page tab, which can exceed ten in modern mode.
     */
    public static Object[] pageTabs(Object[] original, int first, int visible) {
        ensureTabSnapshot();
        int page = Math.max(0, first / 10);
        if (page == 0) {
            return FIRST_PAGE_TABS.toArray(new CreativeTabs[0]);
        }
        // Clamping the start to the list size makes a page past the end return an empty array
        // instead of throwing. first = 25 gives page 2 and extras 10 to 19.
        int index = Math.min(EXTRA_TABS.size(), (page - 1) * 10);
        return EXTRA_TABS.subList(index, Math.min(EXTRA_TABS.size(), index + 10))
                .toArray(new CreativeTabs[0]);
    }

    /**
     * Reads a JSON object of string arrays from the mod's assets into an insertion-ordered map.
     * Each key keeps its ids in file order.
     */
    private static Map<String, List<String>> loadOrder(String name) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        try (InputStreamReader reader = new InputStreamReader(
                FFDCreativeInventory.class.getResourceAsStream(
                        "/assets/farmers_future_delight/" + name), StandardCharsets.UTF_8)) {
            JsonObject source = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
                List<String> ids = new ArrayList<>();
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    ids.add(item.getAsString());
                }
                out.put(entry.getKey(), ids);
            }
        } catch (Exception exception) {
            throw new IllegalStateException(
                    "Unable to load creative inventory ordering", exception);
        }
        return out;
    }

    /**
     * Pairs a listed stack with the tab that listed it, which modernDestination and displayTab
     * need to place uncategorised stacks.
     */
    private static final class Entry {
        private final ItemStack stack;
        private final CreativeTabs tab;

        private Entry(ItemStack stack, CreativeTabs tab) {
            this.stack = stack;
            this.tab = tab;
        }
    }
}
