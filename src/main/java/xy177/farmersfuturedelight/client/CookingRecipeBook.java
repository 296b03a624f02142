/*
 * Client-side recipe book panel drawn beside a cooking furnace screen. The host screen calls init
 * on resize and request to ask the server for data, then apply with each NBT reply, tick every
 * game tick, and render, click, key and the tooltip helpers. Recipes arrive as Entry objects and
 * are grouped into Collection slots, filtered by category, search text and craftability, and paged
 * twenty to a page. User actions go back through FFDNetwork as NBT requests tagged with the window
 * id, and the chosen recipe is drawn as a ghost in the furnace slots.
 */
package xy177.farmersfuturedelight.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.util.Constants;

import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace;

public final class CookingRecipeBook extends Gui {
	private final Minecraft minecraft = Minecraft.func_71410_x();
	private final TileEntityCookingFurnace furnace;
	/**
	 * Every recipe from the last accepted server reply; refresh derives the visible slot groups
	 * from it.
	 */
	private final List<Entry> recipes = new ArrayList<Entry>();
	/**
	 * Groups shown after filtering, twenty per page (five columns by four rows), indexed by page *
	 * 20 + slot offset.
	 */
	private final List<Collection> visible = new ArrayList<Collection>();
	/**
	 * Entries of the right-click popup; while it is non-empty it takes every click and suppresses
	 * slot tooltips.
	 */
	private final List<Entry> overlay = new ArrayList<Entry>();
	/**
	 * Filled lazily by fuel() and then reused.
	 */
	private final List<ItemStack> fuels = new ArrayList<ItemStack>();
	/**
	 * Ids of highlighted recipes already reported as seen, so each is sent and animated once.
	 */
	private final Set<String> shown = new HashSet<String>();
	/**
	 * Time in ticks, partial ticks included, when an entry's pop animation started.
	 */
	private final Map<String, Float> animations = new LinkedHashMap<String, Float>();
	private GuiTextField search;
	/**
	 * window must match the id in server replies; overlayX and overlayY are the popup's top-left
	 * corner.
	 */
	private int window, panelX, panelY, page, category, ticks, overlayX, overlayY;
	private boolean open, filtering, narrow;
	private String ghost = "";

	public CookingRecipeBook(TileEntityCookingFurnace furnace) {
		this.furnace = furnace;
	}

	/**
	 * Reading the old field's text before replacing it keeps the search query across resizes. A
	 * screen narrower than 379 gets the book centred over the container instead of beside it; when
	 * wide, the 147-pixel panel moves 86 pixels left to leave room for the container.
	 */
	public void init(int width, int height, int window) {
		this.window = window;
		narrow = width < 379;
		panelX = (width - 147) / 2 - (narrow ? 0 : 86);
		panelY = (height - 166) / 2;
		String value = search == null ? "" : search.func_146179_b();
		search = new GuiTextField(0, minecraft.field_71466_p, panelX + 29, panelY + 16, 73, 8);
		search.func_146203_f(50);
		search.func_146185_a(false);
		search.func_146193_g(0xffffff);
		search.func_146180_a(value);
	}

	/**
	 * Container's left edge. When the book is open on a wide screen, the container moves right:
	 * width 480 and imageWidth 176 give 177 + (480 - 176 - 200) / 2 = 229 instead of the centred
	 * 152.
	 */
	public int left(int width, int imageWidth) {
		return open && !narrow ? 177 + (width - imageWidth - 200) / 2 : (width - imageWidth) / 2;
	}

	public void setWindow(int window) {
		this.window = window;
	}

	public boolean hidesContainer() {
		return narrow && open;
	}

	public void request() {
		send("request");
	}

	/**
	 * Replies for another window id are ignored. Entries without variants are dropped, because
	 * input() and output() take a modulo by the list size and would divide by zero. shown keeps
	 * only ids that are still highlighted, so a recipe highlighted again later is reported and
	 * animated again. The page is clamped rather than reset.
	 */
	public void apply(NBTTagCompound tag) {
		if (tag.func_74762_e("Window") != window)
			return;
		open = tag.func_74767_n("Open");
		filtering = tag.func_74767_n("Filter");
		ghost = tag.func_74779_i("Ghost");
		recipes.clear();
		NBTTagList entries = tag.func_150295_c("Recipes", Constants.NBT.TAG_COMPOUND);
		for (int i = 0; i < entries.func_74745_c(); i++) {
			Entry entry = new Entry(entries.func_150305_b(i));
			if (!entry.inputs.isEmpty())
				recipes.add(entry);
		}
		shown.removeIf(id -> recipes.stream().noneMatch(entry -> entry.id.equals(id) && entry.highlight));
		refresh(false);
	}

	public void tick() {
		ticks++;
		if (search != null)
			search.func_146178_a();
	}

	/**
	 * If the selected category no longer has a tab, it falls back to 0. While the furnace is
	 * smoking, category does not narrow the list. Grouped recipes share a key made of category and
	 * group, so equal group names in different categories stay apart, while ungrouped recipes each
	 * get their own key. The LinkedHashMap keeps server order.
	 */
	private void refresh(boolean resetPage) {
		visible.clear();
		overlay.clear();
		Map<String, Collection> groups = new LinkedHashMap<String, Collection>();
		if (category > 0 && !hasCategory(category))
			category = 0;
		String filter = search == null ? "" : search.func_146179_b().toLowerCase(Locale.ROOT);
		for (Entry entry : recipes) {
			if ((!furnace.isSmoking() && category > 0 && entry.category != category))
				continue;
			String key = entry.group.isEmpty() ? "recipe:" + entry.id : "group:" + entry.category + ":" + entry.group;
			groups.computeIfAbsent(key, ignored -> new Collection()).entries.add(entry);
		}
		for (Collection group : groups.values()) {
			// A group matches when any output of any of its entries contains the lower-cased text
			// in its display name or registry name; an empty filter matches everything.
			boolean matches = filter.isEmpty();
			for (Entry entry : group.entries) {
				for (ItemStack stack : entry.outputs)
					if (stack.func_82833_r().toLowerCase(Locale.ROOT).contains(filter) || stack.func_77973_b().getRegistryName()
							.toString().contains(filter))
						matches = true;
			}
			// Craftability is filtered after matching, so a group can match through an entry that
			// is removed here.
			if (filtering)
				group.entries.removeIf(entry -> !entry.craftable);
			if (matches && !group.entries.isEmpty())
				visible.add(group);
		}
		// Clamps to the last page: 41 visible groups give (41 - 1) / 20 = 2, and 0 groups give 0.
		page = resetPage ? 0 : Math.min(page, Math.max(0, (visible.size() - 1) / 20));
	}

	private static ResourceLocation texture(String path) {
		return new ResourceLocation("farmers_future_delight", "textures/gui/" + path);
	}

	private void sprite(String name, int x, int y, int width, int height) {
		GlStateManager.func_179131_c(1, 1, 1, 1);
		minecraft.func_110434_K().func_110577_a(texture("sprites/recipe_book/" + name + ".png"));
		func_146110_a(x, y, 0, 0, width, height, width, height);
	}

	/**
	 * Cuts the texture into a 3x3 grid with border-sized edges and tiles the middle pieces at
	 * source size, clipping the last tile. For the 81x14 search field drawn from a 200x20 texture
	 * with border 1, the middle strip is 79 wide and needs one 79-pixel copy of the 198-pixel
	 * source.
	 */
	private void nineSlice(String name, int x, int y, int width, int height, int texWidth, int texHeight, int border) {
		GlStateManager.func_179131_c(1, 1, 1, 1);
		minecraft.func_110434_K().func_110577_a(texture("sprites/" + name + ".png"));
		for (int v = 0; v < 3; v++) {
			int vSource = v == 0 ? 0 : v == 1 ? border : texHeight - border;
			int vDest = y + (v == 0 ? 0 : v == 1 ? border : height - border);
			int vDestSize = v == 1 ? height - border * 2 : border;
			int vSize = v == 1 ? texHeight - border * 2 : border;
			for (int u = 0; u < 3; u++) {
				int uSource = u == 0 ? 0 : u == 1 ? border : texWidth - border;
				int uDest = x + (u == 0 ? 0 : u == 1 ? border : width - border);
				int uDestSize = u == 1 ? width - border * 2 : border;
				int uSize = u == 1 ? texWidth - border * 2 : border;
				for (int dy = 0; dy < vDestSize; dy += vSize)
					for (int dx = 0; dx < uDestSize; dx += uSize)
						func_146110_a(uDest + dx, vDest + dy, uSource, vSource, Math.min(uSize, uDestSize - dx),
								Math.min(vSize, vDestSize - dy), texWidth, texHeight);
			}
		}
	}

	private boolean within(int mouseX, int mouseY, int x, int y, int width, int height) {
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	/**
	 * buttonX and buttonY place the toggle button, which is hidden while the narrow book covers
	 * the container. Every path re-enables depth testing before it returns.
	 */
	public void render(int mouseX, int mouseY, int buttonX, int buttonY, float partialTicks) {
		RenderHelper.func_74518_a();
		GlStateManager.func_179097_i();
		if (!hidesContainer())
			sprite(within(mouseX, mouseY, buttonX, buttonY, 20, 18) ? "button_highlighted" : "button", buttonX, buttonY, 20,
					18);
		if (!open) {
			GlStateManager.func_179126_j();
			return;
		}
		GlStateManager.func_179131_c(1, 1, 1, 1);
		minecraft.func_110434_K().func_110577_a(texture("recipe_book.png"));
		func_146110_a(panelX, panelY, 1, 1, 147, 166, 256, 256);
		nineSlice("widget/text_field" + (search.func_146206_l() ? "_highlighted" : ""), panelX + 25, panelY + 13, 81, 14, 200,
				20, 1);
		search.func_146194_f();
		if (search.func_146179_b().isEmpty() && !search.func_146206_l())
			minecraft.field_71466_p.func_175063_a(
					TextFormatting.ITALIC + I18n.func_135052_a("gui.recipebook.search_hint"), panelX + 29, panelY + 16,
					0x808080);
		boolean filterHovered = within(mouseX, mouseY, panelX + 110, panelY + 12, 26, 16);
		sprite("furnace_filter_" + (filtering ? "enabled" : "disabled") + (filterHovered ? "_highlighted" : ""),
				panelX + 110, panelY + 12, 26, 16);
		List<Integer> tabs = tabs();
		for (int i = 0; i < tabs.size(); i++) {
			int tab = tabs.get(i);
			int offset = 27 * i;
			int tabY = panelY + 3 + offset;
			// The selected tab is drawn two pixels further left, and its icon moves with it.
			int icon = tab == category ? -2 : 0;
			sprite(tab == category ? "tab_selected" : "tab", panelX - (tab == category ? 32 : 30), tabY, 35, 27);
			RenderHelper.func_74520_c();
			if (tab == 0)
				minecraft.func_175599_af().func_180450_b(new ItemStack(Items.field_151111_aL), panelX - 21 + icon, tabY + 5);
			else if (furnace.isSmoking())
				minecraft.func_175599_af().func_180450_b(new ItemStack(Items.field_151147_al), panelX - 21 + icon, tabY + 5);
			else if (tab == 1)
				minecraft.func_175599_af().func_180450_b(new ItemStack(Blocks.field_150450_ax), panelX - 21 + icon, tabY + 5);
			else {
				minecraft.func_175599_af().func_180450_b(new ItemStack(Items.field_151037_a), panelX - 27 + icon, tabY + 5);
				minecraft.func_175599_af().func_180450_b(new ItemStack(Items.field_151149_ai), panelX - 16 + icon, tabY + 5);
			}
			RenderHelper.func_74518_a();
			GlStateManager.func_179097_i();
		}
		NBTTagList seen = new NBTTagList();
		float now = ticks + partialTicks;
		int start = page * 20;
		int end = Math.min(visible.size(), start + 20);
		for (int index = start; index < end; index++) {
			Collection collection = visible.get(index);
			Entry entry = collection.current(ticks);
			int offset = index % 20;
			int x = panelX + 11 + offset % 5 * 25;
			int y = panelY + 31 + offset / 5 * 25;
			// Newly seen highlighted entries are gathered into one list and sent after the loop,
			// one packet per frame at most.
			for (Entry value : collection.entries)
				if (value.highlight && shown.add(value.id)) {
					seen.func_74742_a(new NBTTagString(value.id));
					animations.put(entry.id, now);
				}
			Float started = animations.get(entry.id);
			// The animation runs for 15 ticks after it starts; the scale follows a sine from 1 up
			// to 1.1 and back, so 7.5 ticks in it is 1 + 0.1 * sin(pi / 2) = 1.1. The push here is
			// popped below only under the same scale > 0 test.
			float scale = started == null ? 0 : 15 - now + started;
			if (scale > 0) {
				float value = 1 + 0.1f * (float) Math.sin(scale / 15 * Math.PI);
				GlStateManager.func_179094_E();
				GlStateManager.func_179109_b(x + 8, y + 12, 0);
				GlStateManager.func_179152_a(value, value, 1);
				GlStateManager.func_179109_b(-x - 8, -y - 12, 0);
			}
			sprite("slot_" + (collection.entries.size() > 1 ? "many_" : "")
					+ (collection.craftable() ? "craftable" : "uncraftable"), x, y, 25, 25);
			RenderHelper.func_74520_c();
			int iconOffset = 4;
			// When several entries share one output, a second copy is drawn one pixel up-left of
			// the back icon (x + 5 against x + 3), so the slot looks like a stack.
			if (collection.entries.size() > 1 && collection.sameOutput()) {
				// Dividing ticks by the group size slows variant cycling: with 2 entries at tick
				// 90 the output index is 45 / 30 = 1 modulo the variant count.
				minecraft.func_175599_af().func_180450_b(entry.output(ticks / collection.entries.size()), x + 5, y + 5);
				iconOffset--;
			}
			minecraft.func_175599_af().func_180450_b(entry.output(ticks / collection.entries.size()), x + iconOffset,
					y + iconOffset);
			RenderHelper.func_74518_a();
			GlStateManager.func_179097_i();
			if (scale > 0)
				GlStateManager.func_179121_F();
		}
		if (seen.func_74745_c() > 0) {
			NBTTagCompound request = request("seen");
			request.func_74782_a("Recipes", seen);
			FFDNetwork.updateCookingBook(request);
		}
		// Rounds up: 41 groups give (41 + 19) / 20 = 3 pages.
		int pages = (visible.size() + 19) / 20;
		if (pages > 1) {
			if (page > 0)
				sprite(within(mouseX, mouseY, panelX + 38, panelY + 137, 12, 17) ? "page_backward_highlighted" : "page_backward",
						panelX + 38, panelY + 137, 12, 17);
			if (page < pages - 1)
				sprite(within(mouseX, mouseY, panelX + 93, panelY + 137, 12, 17) ? "page_forward_highlighted" : "page_forward",
						panelX + 93, panelY + 137, 12, 17);
			String label = I18n.func_135052_a("gui.recipebook.page", page + 1, pages);
			minecraft.field_71466_p.func_78276_b(label, panelX + 73 - minecraft.field_71466_p.func_78256_a(label) / 2,
					panelY + 141, 0xffffff);
		}
		renderOverlay(mouseX, mouseY);
		GlStateManager.func_179126_j();
	}

	private void renderOverlay(int mouseX, int mouseY) {
		if (overlay.isEmpty())
			return;
		// Up to 16 entries are laid out four to a row, more than that five to a row;
		// overlayHovered uses the same layout for hit testing.
		int columns = overlay.size() <= 16 ? 4 : 5;
		nineSlice("recipe_book/overlay_recipe", overlayX, overlayY, Math.min(columns, overlay.size()) * 25 + 8,
				(overlay.size() + columns - 1) / columns * 25 + 8, 32, 32, 4);
		for (int i = 0; i < overlay.size(); i++) {
			Entry entry = overlay.get(i);
			int x = overlayX + 4 + i % columns * 25;
			int y = overlayY + 5 + i / columns * 25;
			sprite("furnace_overlay" + (entry.craftable ? "" : "_disabled")
					+ (within(mouseX, mouseY, x, y, 24, 24) ? "_highlighted" : ""), x, y, 24, 24);
			GlStateManager.func_179094_E();
			GlStateManager.func_179109_b(x + 12f, y + 12f, 0);
			GlStateManager.func_179152_a(0.375f, 0.375f, 1);
			RenderHelper.func_74520_c();
			minecraft.func_175599_af().func_180450_b(entry.input(ticks), -8, -8);
			RenderHelper.func_74518_a();
			GlStateManager.func_179097_i();
			GlStateManager.func_179121_F();
		}
	}

	/**
	 * Craftable entries are listed first, then the rest, each in collection order. The popup
	 * starts at the clicked slot and moves left or up in whole 25-pixel steps when it would pass
	 * 50 pixels beyond the panel centre. For example, three entries from the fifth column (left =
	 * panelX + 111) give right = panelX + 186, which is 63 past the limit, so overlayX moves 50 to
	 * panelX + 61.
	 */
	private void showOverlay(Collection collection, int left, int top) {
		overlay.clear();
		for (boolean craftable : new boolean[] { true, false })
			for (Entry entry : collection.entries)
				if (entry.craftable == craftable)
					overlay.add(entry);
		int columns = overlay.size() <= 16 ? 4 : 5;
		int rows = (overlay.size() + columns - 1) / columns;
		int centerX = panelX + 73;
		int centerY = panelY + 13 + 83;
		overlayX = left;
		overlayY = top;
		int right = overlayX + Math.min(overlay.size(), columns) * 25;
		if (right > centerX + 50)
			overlayX -= (right - centerX - 50) / 25 * 25;
		if (overlayY + rows * 25 > centerY + 50)
			overlayY -= (int) Math.ceil((overlayY + rows * 25 - centerY - 50) / 25.0) * 25;
		// When the popup is above centreY - 100, the numerator is negative and the negative step
		// moves it down.
		if (overlayY < centerY - 100)
			overlayY -= (int) Math.ceil((overlayY - centerY + 100) / 25.0) * 25;
	}

	/**
	 * Smoking makes any recipe count for any category; otherwise an entry must carry that
	 * category. With filtering on, only craftable entries count.
	 */
	private boolean hasCategory(int category) {
		for (Entry entry : recipes)
			if ((!filtering || entry.craftable) && (furnace.isSmoking() || entry.category == category))
				return true;
		return false;
	}

	/**
	 * Tab 0 is always present. Category 2 is offered only when the furnace is not smoking, and a
	 * category tab appears only if hasCategory finds recipes for it.
	 */
	private List<Integer> tabs() {
		List<Integer> result = new ArrayList<Integer>();
		result.add(0);
		for (int tab = 1; tab < (furnace.isSmoking() ? 2 : 3); tab++)
			if (hasCategory(tab))
				result.add(tab);
		return result;
	}

	/**
	 * Checks run in priority order: an open popup takes any click and closes; right-clicking a
	 * group of several entries opens the popup; other non-left clicks only report whether they hit
	 * the panel; then come the toggle button, search field, filter button, tabs, page arrows and
	 * recipe slots. The final return tells the caller whether the click landed on the book, tabs
	 * included.
	 */
	public boolean click(int mouseX, int mouseY, int button, int buttonX, int buttonY) {
		if (open && !overlay.isEmpty()) {
			Entry entry = overlayHovered(mouseX, mouseY);
			if (button == 0 && entry != null)
				select(entry);
			overlay.clear();
			return true;
		}
		if (open && button == 1) {
			Collection collection = hovered(mouseX, mouseY);
			if (collection != null && collection.entries.size() > 1) {
				int offset = visible.indexOf(collection) % 20;
				showOverlay(collection, panelX + 11 + offset % 5 * 25, panelY + 31 + offset / 5 * 25);
				playClick();
				return true;
			}
		}
		if (button != 0)
			return contains(mouseX, mouseY);
		if (!hidesContainer() && within(mouseX, mouseY, buttonX, buttonY, 20, 18)) {
			open = !open;
			overlay.clear();
			playClick();
			search.func_146195_b(false);
			settings();
			return true;
		}
		if (!open)
			return false;
		search.func_146192_a(mouseX, mouseY, button);
		// The focus area runs from panelX + 8, wider than the drawn field.
		search.func_146195_b(within(mouseX, mouseY, panelX + 8, panelY + 13, 98, 14));
		if (search.func_146206_l())
			return true;
		if (within(mouseX, mouseY, panelX + 110, panelY + 12, 26, 16)) {
			filtering = !filtering;
			playClick();
			refresh(true);
			settings();
			return true;
		}
		List<Integer> tabs = tabs();
		for (int i = 0; i < tabs.size(); i++) {
			int tab = tabs.get(i);
			if (within(mouseX, mouseY, panelX - 32, panelY + 3 + 27 * i, 37, 27)) {
				category = tab;
				playClick();
				refresh(true);
				return true;
			}
		}
		if (page > 0 && within(mouseX, mouseY, panelX + 38, panelY + 137, 12, 17)) {
			page--;
			playClick();
			return true;
		}
		if ((page + 1) * 20 < visible.size() && within(mouseX, mouseY, panelX + 93, panelY + 137, 12, 17)) {
			page++;
			playClick();
			return true;
		}
		Collection collection = hovered(mouseX, mouseY);
		if (collection != null) {
			select(collection.current(ticks));
			return true;
		}
		return within(mouseX, mouseY, panelX - 30, panelY, 177, 166);
	}

	/**
	 * Maximum carries the result of GuiScreen's static key-state check. A narrow book closes after
	 * a choice so the container becomes visible again.
	 */
	private void select(Entry entry) {
		playClick();
		NBTTagCompound request = request("select");
		request.func_74778_a("Recipe", entry.id);
		request.func_74757_a("Maximum", GuiScreen.func_146272_n());
		FFDNetwork.updateCookingBook(request);
		if (narrow) {
			open = false;
			settings();
		}
	}

	/**
	 * Key code 1 is Escape: it closes the popup first, then a narrow book, then unfocuses the
	 * search field. While the field has focus every key is consumed, so typing cannot set off
	 * container shortcuts.
	 */
	public boolean key(char character, int key) {
		if (!open)
			return false;
		if (key == 1 && !overlay.isEmpty()) {
			overlay.clear();
			return true;
		}
		if (key == 1 && narrow) {
			open = false;
			settings();
			return true;
		}
		if (minecraft.field_71474_y.field_74310_D.isActiveAndMatches(key) && !search.func_146206_l()) {
			search.func_146195_b(true);
			return true;
		}
		if (!search.func_146206_l())
			return false;
		if (key == 1) {
			search.func_146195_b(false);
			return true;
		}
		if (search.func_146201_a(character, key))
			refresh(true);
		return true;
	}

	public boolean contains(int mouseX, int mouseY) {
		// While the popup is open, the whole screen counts as part of the book.
		return open && (!overlay.isEmpty() || within(mouseX, mouseY, panelX - 32, panelY, 179, 166));
	}

	private Collection hovered(int mouseX, int mouseY) {
		if (!open)
			return null;
		for (int offset = 0; offset < 20; offset++) {
			int index = page * 20 + offset;
			if (index < visible.size() && within(mouseX, mouseY, panelX + 11 + offset % 5 * 25, panelY + 31 + offset / 5 * 25,
					25, 25))
				return visible.get(index);
		}
		return null;
	}

	private Entry overlayHovered(int mouseX, int mouseY) {
		int columns = overlay.size() <= 16 ? 4 : 5;
		for (int i = 0; i < overlay.size(); i++)
			if (within(mouseX, mouseY, overlayX + 4 + i % columns * 25, overlayY + 5 + i / columns * 25, 24, 24))
				return overlay.get(i);
		return null;
	}

	/**
	 * guiLeft and guiTop are the container's origin. Ghost tooltips cover the input slot, the
	 * larger output area and the fuel slot, the last only while furnace slot 1 is empty.
	 */
	public ItemStack tooltip(int mouseX, int mouseY, int guiLeft, int guiTop) {
		if (!overlay.isEmpty())
			return ItemStack.field_190927_a;
		Collection collection = hovered(mouseX, mouseY);
		if (collection != null)
			return collection.current(ticks).output(ticks / collection.entries.size());
		if (hidesContainer())
			return ItemStack.field_190927_a;
		Entry entry = ghostEntry();
		if (entry == null)
			return ItemStack.field_190927_a;
		if (within(mouseX, mouseY, guiLeft + 56, guiTop + 17, 16, 16))
			return entry.input(ticks);
		if (within(mouseX, mouseY, guiLeft + 112, guiTop + 31, 24, 24))
			return entry.output(ticks);
		if (furnace.func_70301_a(1).func_190926_b() && within(mouseX, mouseY, guiLeft + 56, guiTop + 53, 16, 16))
			return fuel();
		return ItemStack.field_190927_a;
	}

	public String filterTooltip(int mouseX, int mouseY) {
		return open && overlay.isEmpty() && within(mouseX, mouseY, panelX + 110, panelY + 12, 26, 16)
				? I18n.func_135052_a(filtering ? "gui.recipebook.toggleRecipes.smeltable" : "gui.recipebook.toggleRecipes.all")
				: "";
	}

	public boolean hasMoreRecipes(int mouseX, int mouseY) {
		// Only hovered groups with more than one entry can open a popup, and never while one is
		// already open.
		Collection collection = overlay.isEmpty() ? hovered(mouseX, mouseY) : null;
		return collection != null && collection.entries.size() > 1;
	}

	private Entry ghostEntry() {
		for (Entry entry : recipes)
			if (entry.id.equals(ghost))
				return entry;
		return null;
	}

	/**
	 * Scans the stacks every registered item lists for one creative tab, keeps copies of those
	 * with a positive fuel time, and cycles through them every 30 ticks.
	 */
	private ItemStack fuel() {
		if (fuels.isEmpty()) {
			NonNullList<ItemStack> stacks = NonNullList.func_191196_a();
			for (Item item : Item.field_150901_e)
				item.func_150895_a(CreativeTabs.field_78027_g, stacks);
			for (ItemStack stack : stacks)
				if (TileEntityCookingFurnace.getFuelTime(stack) > 0)
					fuels.add(stack.func_77946_l());
		}
		return fuels.isEmpty() ? ItemStack.field_190927_a : fuels.get(ticks / 30 % fuels.size());
	}

	public void renderGhost(int guiLeft, int guiTop) {
		Entry entry = ghostEntry();
		if (entry == null)
			return;
		ghostItem(entry.input(ticks), guiLeft + 56, guiTop + 17, false);
		ghostItem(entry.output(ticks), guiLeft + 116, guiTop + 35, true);
		if (furnace.func_70301_a(1).func_190926_b())
			ghostItem(fuel(), guiLeft + 56, guiTop + 53, false);
	}

	/**
	 * The red box goes under the item and the white box over it, which tints the icon; the output
	 * is boxed 4 pixels wider on each side.
	 */
	private void ghostItem(ItemStack stack, int x, int y, boolean large) {
		GlStateManager.func_179097_i();
		func_73734_a(x - (large ? 4 : 0), y - (large ? 4 : 0), x + (large ? 20 : 16), y + (large ? 20 : 16), 0x30ff0000);
		RenderHelper.func_74520_c();
		minecraft.func_175599_af().func_180450_b(stack, x, y);
		RenderHelper.func_74518_a();
		GlStateManager.func_179097_i();
		func_73734_a(x, y, x + 16, y + 16, 0x30ffffff);
		GlStateManager.func_179126_j();
	}

	/**
	 * Sends only when a ghost is set, so repeated calls cost no packets.
	 */
	public void clearGhost() {
		if (!ghost.isEmpty()) {
			ghost = "";
			send("clear");
		}
	}

	/**
	 * Every request carries the window id, which replies must match in apply.
	 */
	private NBTTagCompound request(String action) {
		NBTTagCompound tag = new NBTTagCompound();
		tag.func_74768_a("Window", window);
		tag.func_74778_a("Action", action);
		return tag;
	}

	private void send(String action) {
		FFDNetwork.updateCookingBook(request(action));
	}

	private void settings() {
		NBTTagCompound request = request("settings");
		request.func_74757_a("Open", open);
		request.func_74757_a("Filter", filtering);
		FFDNetwork.updateCookingBook(request);
	}

	private void playClick() {
		minecraft.func_147118_V().func_147682_a(PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1));
	}

	private static final class Entry {
		private final String id, group;
		private final boolean craftable, highlight;
		private final int category;
		private final List<ItemStack> inputs = new ArrayList<ItemStack>();
		private final List<ItemStack> outputs = new ArrayList<ItemStack>();

		/**
		 * Each variant adds one input and one matching output, so both lists always have the same
		 * size.
		 */
		private Entry(NBTTagCompound tag) {
			id = tag.func_74779_i("Id");
			group = tag.func_74779_i("Group");
			craftable = tag.func_74767_n("Craftable");
			category = tag.func_74762_e("Category");
			highlight = tag.func_74767_n("Highlight");
			NBTTagList variants = tag.func_150295_c("Variants", Constants.NBT.TAG_COMPOUND);
			for (int i = 0; i < variants.func_74745_c(); i++) {
				NBTTagCompound variant = variants.func_150305_b(i);
				inputs.add(new ItemStack(variant.func_74775_l("Input")));
				outputs.add(new ItemStack(variant.func_74775_l("Output")));
			}
		}

		/**
		 * Cycles variants every 30 ticks: with 3 variants, tick 95 gives 95 / 30 = 3 and 3 % 3 =
		 * 0.
		 */
		private ItemStack input(int ticks) {
			return inputs.get(ticks / 30 % inputs.size());
		}

		private ItemStack output(int ticks) {
			return outputs.get(ticks / 30 % outputs.size());
		}
	}

	private static final class Collection {
		private final List<Entry> entries = new ArrayList<Entry>();

		/**
		 * Groups are built non-empty, so the modulo is safe; the shown entry changes every 30
		 * ticks.
		 */
		private Entry current(int ticks) {
			return entries.get(ticks / 30 % entries.size());
		}

		private boolean craftable() {
			for (Entry entry : entries)
				if (entry.craftable)
					return true;
			return false;
		}

		/**
		 * True only when every output of every entry passes both ItemStack comparisons against the
		 * first output.
		 */
		private boolean sameOutput() {
			ItemStack first = entries.get(0).outputs.get(0);
			for (Entry entry : entries)
				for (ItemStack output : entry.outputs)
					if (!ItemStack.func_179545_c(first, output) || !ItemStack.func_77970_a(first, output))
						return false;
			return true;
		}
	}
}
