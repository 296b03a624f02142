/*
 * Keeps the creative screen's tab pages in step with tab layout data from FFDCreativeInventory,
 * reading and writing GuiContainerCreative's page, page count and selected index through
 * reflection. The static helpers column and top place each tab in a grid slot and row, and the
 * overridden hit test, tooltip and draw methods turn those into pixel positions through tabX. A
 * generation number from tabSnapshotGeneration is cached in layoutGeneration, and func_73876_c,
 * func_73863_a and func_146284_a resynchronise when it changes. The selection stays valid because
 * the first tab of the current page is reselected whenever the chosen tab has no page.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * 描述：扩展创造物品栏的页签分页。
 * 用途：为额外页签提供翻页状态、按钮、布局与点击区域；非现代布局下第一页保持原版页签位置。
 * 主要方法：重写 initGui、页签命中与绘制流程，并根据共享页签快照同步布局，使页面切换即时影响页签显示与交互。
 */
public final class GuiModernCreativeInventory extends GuiContainerCreative
{
	/**
	 * PAGE and SELECTED are accessed with a null target, so they are static and shared by every
	 * screen; PAGES is set per instance.
	 */
	private static final Field PAGE =
			ObfuscationReflectionHelper.findField(GuiContainerCreative.class, "tabPage");
	private static final Field PAGES =	// 页数
			ObfuscationReflectionHelper.findField(GuiContainerCreative.class, "maxPages");
	private static final Field SELECTED =	// 已选页签
			ObfuscationReflectionHelper.findField(GuiContainerCreative.class, "field_147058_w");
	private static final Method SELECT_TAB =	// 选择页签
			ObfuscationReflectionHelper.findMethod(GuiContainerCreative.class,
					"func_147050_b", void.class, CreativeTabs.class);
	private long layoutGeneration = -1L;
	/**
	 * Selected tab as of the last func_73866_w_, func_73876_c or sync; synchronizeLayout reselects
	 * when the current tab differs from it.
	 */
	private CreativeTabs selectedTabSnapshot;

	public GuiModernCreativeInventory(EntityPlayer player)
	{
		super(player);
	}

	/**
	 * Converts a selected index that pointed into previousTabs into the same tab's current index,
	 * or -1 when the old index was out of range, so the selection follows the tab object rather
	 * than its position.
	 */
	public static void restoreSelection(CreativeTabs[] previousTabs)
	{
		try
		{
			int index = SELECTED.getInt(null);
			CreativeTabs tab = index >= 0 && index < previousTabs.length ? previousTabs[index] : null;
			SELECTED.setInt(null, tab == null ? -1 : tab.func_78021_a());
		}
		catch (IllegalAccessException exception)
		{
			throw new IllegalStateException("Unable to preserve creative inventory selection", exception);
		}
	}

	@Override
	public void func_73866_w_()
	{
		try
		{
			// 页签列表可能短于旧页码，先修正页码与已选页签。
			PAGE.setInt(null, Math.max(0, Math.min(page(), FFDCreativeInventory.maxPage())));
			// If the selected tab sits on no page (pageOf is negative), the first tab of the
			// clamped page is selected instead.
			if (!selectedTabVisible())
				SELECTED.setInt(null, FFDCreativeInventory.firstTab(page()).func_78021_a());
		}
		catch (IllegalAccessException exception)
		{
			throw new IllegalStateException("Unable to restore creative inventory selection", exception);
		}
		super.func_73866_w_(); // 在修正后的状态上初始化布局
		// The snapshot is taken after super, so synchronizeLayout does not reselect the tab that
		// super just chose.
		this.selectedTabSnapshot = this.selectedTab();
		this.synchronizeLayout();
	}

	@Override
	public void func_73876_c()
	{
		// Checked on every tick, draw and button action, so a tab-list change appears without
		// reopening the screen.
		if (this.layoutGeneration != FFDCreativeInventory.tabSnapshotGeneration())
			this.synchronizeLayout();
		super.func_73876_c();
		// Refreshed after super's tick so that selection changes made there are not treated as
		// external.
		this.selectedTabSnapshot = this.selectedTab();
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks)
	{
		if (this.layoutGeneration != FFDCreativeInventory.tabSnapshotGeneration())
			this.synchronizeLayout();
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}

	/**
	 * Looks the index up in CreativeTabs.field_78032_a and returns null when it is -1 or out of
	 * range.
	 */
	private CreativeTabs selectedTab()
	{
		int selected = this.func_147056_g();
		return selected >= 0 && selected < CreativeTabs.field_78032_a.length
				? CreativeTabs.field_78032_a[selected] : null;
	}

	private boolean selectedTabVisible()
	{
		return FFDCreativeInventory.pageOf(this.selectedTab()) >= 0;
	}

	private void synchronizeLayout()
	{
		try
		{
			int maxPages = FFDCreativeInventory.maxPage();
			PAGES.setInt(this, maxPages);
			// The page is clamped to the new count; for example, page 3 with maxPage 1 becomes 1.
			PAGE.setInt(null, Math.max(0, Math.min(this.page(), maxPages)));
			// A hidden tab forces the first tab of the current page, and a tab that changed since
			// the snapshot is passed to SELECT_TAB again.
			if (!this.selectedTabVisible())
				SELECT_TAB.invoke(this, FFDCreativeInventory.firstTab(this.page()));
			else if (this.selectedTabSnapshot != this.selectedTab())
				SELECT_TAB.invoke(this, this.selectedTab()); // 已选页签变化时重新选择
			this.selectedTabSnapshot = this.selectedTab();
			// Removing ids 101 and 102 before adding keeps repeated syncs from stacking duplicate
			// page buttons, and drops them when maxPage is 0.
			this.field_146292_n.removeIf(button -> button.field_146127_k == 101
					|| button.field_146127_k == 102);
			if (maxPages > 0)
			{
				this.field_146292_n.add(new GuiButton(101, this.field_147003_i,
						this.field_147009_r - 50, 20, 20, "<"));
				this.field_146292_n.add(new GuiButton(102, this.field_147003_i + this.field_146999_f - 20,
						this.field_147009_r - 50, 20, 20, ">"));	// 页码按钮位于界面上方
			}
			// Recorded only after every step has succeeded.
			this.layoutGeneration = FFDCreativeInventory.tabSnapshotGeneration();
		}
		catch (IllegalAccessException | InvocationTargetException exception)
		{
			throw new IllegalStateException("Unable to synchronize creative inventory pages", exception);
		}
	}

	@Override
	protected void func_146284_a(GuiButton button) throws IOException
	{
		if (this.layoutGeneration != FFDCreativeInventory.tabSnapshotGeneration())
			this.synchronizeLayout();
		super.func_146284_a(button);
	}

	private int page()
	{
		try
		{
			return PAGE.getInt(null);
		}
		catch (IllegalAccessException exception)
		{
			throw new IllegalStateException("Unable to read creative inventory page", exception);
		}
	}

	public static int column(CreativeTabs tab)
	{
		// The classic layout keeps the tabs' own positions for page-0 tabs; all others use the
		// grid below, where tabX anchors columns 5 and 6 to the right.
		if (!FFDCreativeInventory.modern() && FFDCreativeInventory.pageOf(tab) == 0)
			return tab.func_78020_k(); // 保留原版页签位置
		int modern = FFDCreativeInventory.modernIndex(tab);
		if (modern >= 0)
			return modern < 5 ? modern : modern - 5;	// 十个现代页签映射到两行
		if (tab == CreativeTabs.field_192395_m)
			return 5;	// 快捷栏页签
		if (tab == CreativeTabs.field_78027_g || tab == CreativeTabs.field_78036_m)
			return 6;	// 搜索与背包页签位于同一列
		int extra = FFDCreativeInventory.extraIndex(tab);
		// Extra index 12 gives column 2; -1 from extraIndex means the tab gets no column.
		return extra < 0 ? -1 : extra % 5;	// 其余额外页签使用空闲列
	}
	public static boolean top(CreativeTabs tab)
	{
		if (!FFDCreativeInventory.modern() && FFDCreativeInventory.pageOf(tab) == 0)
			return tab.func_78023_l();
		int modern = FFDCreativeInventory.modernIndex(tab);
		if (modern >= 0) return modern < 5;
		if (tab == CreativeTabs.field_192395_m || tab == CreativeTabs.field_78027_g) return true;
		if (tab == CreativeTabs.field_78036_m) return false;	// 背包页签位于底部
		int extra = FFDCreativeInventory.extraIndex(tab);
		// Extra index 12 gives 12 % 10 = 2, so top; 17 gives 7, so bottom.
		return extra >= 0 && extra % 10 < 5;	// 额外页签每十个中的后五个位于底部
	}

	private boolean visible(CreativeTabs tab)
	{
		// Search and inventory tabs show on every page, other tabs only on the page pageOf assigns
		// them, and no tab shows when pageOf is negative.
		return FFDCreativeInventory.pageOf(tab) >= 0
				&& (tab == CreativeTabs.field_78027_g
				|| tab == CreativeTabs.field_78036_m
				|| FFDCreativeInventory.pageOf(tab) == this.page());
	}
	private int tabX(CreativeTabs tab)
	{
		int column = column(tab);
		if (!FFDCreativeInventory.modern())
			return tab.func_192394_m() ? this.field_146999_f - 28 * (6 - column) + 2 : column * 29;
		// Modern tabs are 27 apart, and columns 5 and 6 anchor to the right edge: with
		// field_146999_f 176 they sit at 123 and 150.
		return column >= 5 ? this.field_146999_f - 27 * (7 - column) + 1 : column * 27;
	}

	@Override
	protected boolean func_147049_a(CreativeTabs tab, int mouseX, int mouseY)
	{
		if (!this.visible(tab)) return false;
		// Top tabs occupy the 32 pixels above the panel, while bottom tabs start at
		// field_147000_g.
		int x = this.tabX(tab), y = top(tab) ? -32 : this.field_147000_g;
		// Both ends are inclusive, and modern tabs are 26 wide instead of 28.
		return mouseX >= x && mouseX <= x + (FFDCreativeInventory.modern() ? 26 : 28)
				&& mouseY >= y && mouseY <= y + 32;
	}

	@Override
	protected boolean func_147052_b(CreativeTabs tab, int mouseX, int mouseY)
	{
		if (!this.visible(tab)) return false;
		int x = this.tabX(tab), y = top(tab) ? -32 : this.field_147000_g;
		// The tooltip area is inset 3 pixels inside the tab.
		if (!this.func_146978_c(x + 3, y + 3, FFDCreativeInventory.modern() ? 21 : 23, 27, mouseX, mouseY))
			return false;
		this.func_146279_a(I18n.func_135052_a(tab.func_78024_c()), mouseX, mouseY);
		return true;
	}

	@Override
	protected void func_147051_a(CreativeTabs tab)
	{
		if (!this.visible(tab)) return;
		boolean selected = tab.func_78021_a() == this.func_147056_g(),
				top = top(tab), modern = FFDCreativeInventory.modern();
		int column = column(tab),
				x = this.field_147003_i + this.tabX(tab) - (modern || !tab.func_192394_m() ? 0 : 2),
				y = this.field_147009_r + (top ? -28 : this.field_147000_g - 4),
				u = column * 28, v = (selected ? 32 : 0) + (top ? 0 : 64);
		if (modern)
		{
			// Modern sprites reuse three texture columns, 0 for column 0, 140 for column 6 and 28
			// for every other column, so a middle tab looks the same wherever it sits.
			u = column == 0 ? 0 : (column == 6 ? 5 : 1) * 28;
		}
		GlStateManager.func_179140_f();
		GlStateManager.func_179131_c(1, 1, 1, 1);
		GlStateManager.func_179147_l();
		// The 28-wide source is squeezed to 26 pixels in the modern layout.
		this.func_152125_a(x, y, u, v, 28, 32, modern ? 26 : 28, 32, 256, 256);
		// z is raised to 100 so the icon draws above the tab, and both values are reset to 0 after
		// the icon.
		this.field_73735_i = 100;
		this.field_146296_j.field_77023_b = 100;
		GlStateManager.func_179145_e();
		GlStateManager.func_179091_B();
		ItemStack icon = tab.func_151244_d();	// 图标位于顶部页签时需要保持在标签底板内绘制
		this.field_146296_j.func_180450_b(icon, x + (modern ? 5 : 6), y + (top ? 9 : 7));
		this.field_146296_j.func_175030_a(this.field_146289_q, icon, x + (modern ? 5 : 6),
				y + (top ? 9 : 7));
		GlStateManager.func_179140_f();
		this.field_146296_j.field_77023_b = 0;
		this.field_73735_i = 0;
	}
}
