/*
 * Renders the loom screen and turns clicks, scroller drags and wheel turns into pattern choices
 * and list scrolling. Each background pass reads the container's slots and selectable patterns
 * afresh, so patternOffset is the only state kept between frames; it is the index of the first
 * visible pattern and always a multiple of four. drawPatternSelector clamps that offset before
 * drawing, and the mouse handlers reuse its grid geometry of four 14-pixel columns by four rows
 * starting 60, 13 from field_147003_i, field_147009_r. Pattern and banner previews come from
 * BannerTextures, and single-pattern icons are memoised in a static map shared by every screen
 * instance.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.BannerTextures;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.inventory.Slot;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.BannerPattern;
import net.minecraft.tileentity.TileEntityBanner;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Mouse;

import xy177.farmersfuturedelight.common.inventory.ContainerLoom;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class GuiLoom extends GuiContainer {
	private static final ResourceLocation BACKGROUND = new ResourceLocation("farmers_future_delight",
			"textures/gui/container/loom.png");
	private static final ResourceLocation PATTERN = new ResourceLocation("farmers_future_delight",
			"textures/gui/sprites/container/loom/pattern.png");
	private static final ResourceLocation PATTERN_HIGHLIGHTED = new ResourceLocation("farmers_future_delight",
			"textures/gui/sprites/container/loom/pattern_highlighted.png");
	private static final ResourceLocation PATTERN_SELECTED = new ResourceLocation("farmers_future_delight",
			"textures/gui/sprites/container/loom/pattern_selected.png");
	private static final ResourceLocation SCROLLER = new ResourceLocation("farmers_future_delight",
			"textures/gui/sprites/container/loom/scroller.png");
	private static final ResourceLocation SCROLLER_DISABLED = new ResourceLocation("farmers_future_delight",
			"textures/gui/sprites/container/loom/scroller_disabled.png");
	private static final ResourceLocation ERROR = new ResourceLocation("farmers_future_delight",
			"textures/gui/sprites/container/loom/error.png");
	private static final ResourceLocation PATTERN_SLOT = new ResourceLocation("farmers_future_delight",
			"textures/gui/sprites/container/slot/banner_pattern.png");
	private static final ResourceLocation BANNER_SLOT = new ResourceLocation("farmers_future_delight",
			"textures/gui/sprites/container/slot/banner.png");
	private static final ResourceLocation DYE_SLOT = new ResourceLocation("farmers_future_delight",
			"textures/gui/sprites/container/slot/dye.png");
	/**
	 * Order matches container slot indices 0, 1 and 2, because func_146976_a indexes this array by
	 * slot number to pick each empty-slot icon.
	 */
	private static final ResourceLocation[] EMPTY_SLOTS = new ResourceLocation[] { BANNER_SLOT, DYE_SLOT, PATTERN_SLOT };
	/**
	 * One preview texture per pattern, filled lazily by drawPattern; being static, it survives
	 * reopening the screen.
	 */
	private static final Map<BannerPattern, ResourceLocation> PATTERN_TEXTURES = new EnumMap<>(BannerPattern.class);

	private final ContainerLoom container;
	/**
	 * Index in getSelectablePatterns of the top-left visible cell; it stays a multiple of four so
	 * each grid row starts on a pattern row.
	 */
	private int patternOffset;

	public GuiLoom(ContainerLoom container) {
		super(container);
		this.container = container;
		this.field_146999_f = 176;
		this.field_147000_g = 166;
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		this.func_146276_q_();
		super.func_73863_a(mouseX, mouseY, partialTicks);
		this.func_191948_b(mouseX, mouseY);
	}

	@Override
	protected void func_146979_b(int mouseX, int mouseY) {
		this.field_146289_q.func_78276_b(I18n.func_135052_a("container.farmers_future_delight.loom", new Object[0]), 8, 4, 0x404040);
		this.field_146289_q.func_78276_b(I18n.func_135052_a("container.inventory", new Object[0]), 8, this.field_147000_g - 94, 0x404040);
	}

	@Override
	protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
		GlStateManager.func_179140_f();
		GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
		this.field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
		this.func_73729_b(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g);

		// Only the three input slots get placeholder icons; slot 3 is handled below as the result
		// preview.
		for (int slot = 0; slot < EMPTY_SLOTS.length; slot++) {
			Slot inventorySlot = this.container.func_75139_a(slot);
			if (!inventorySlot.func_75216_d()) {
				this.field_146297_k.func_110434_K().func_110577_a(EMPTY_SLOTS[slot]);
				func_146110_a(this.field_147003_i + inventorySlot.field_75223_e, this.field_147009_r + inventorySlot.field_75221_f, 0F, 0F, 16, 16, 16F, 16F);
			}
		}

		this.drawPatternSelector(mouseX, mouseY);
		// A non-empty result draws its banner preview; otherwise the error icon appears only when
		// the input banner already has as many layers as getLayerLimit allows.
		ItemStack result = this.container.func_75139_a(3).func_75211_c();
		if (!result.func_190926_b()) {
			this.drawBanner(result, this.field_147003_i + 141, this.field_147009_r + 8, 20, 40);
		} else if (this.hasMaxPatterns()) {
			this.field_146297_k.func_110434_K().func_110577_a(ERROR);
			func_146110_a(this.field_147003_i + 138, this.field_147009_r + 52, 0F, 0F, 26, 26, 26F, 26F);
		}
	}

	private void drawPatternSelector(int mouseX, int mouseY) {
		List<BannerPattern> patterns = this.container.getSelectablePatterns();
		// Rows beyond the four visible ones: ceil(size/4) - 4, never negative. With 22 patterns,
		// (22+3)/4 = 6 rows, so maxOffset is 2 rows and patternOffset is capped at 8.
		int maxOffset = Math.max(0, (patterns.size() + 3) / 4 - 4);
		// Re-clamped every frame because the selectable list can shrink while the screen is open.
		this.patternOffset = Math.min(this.patternOffset, maxOffset * 4);
		boolean selectable = this.displaysPatterns();
		// Up to 16 cells; with 22 patterns at offset 8, 14 are drawn. When the inputs are not
		// ready nothing is drawn and the scroller shows as disabled.
		int visible = selectable ? Math.min(16, patterns.size() - this.patternOffset) : 0;
		int minX = this.field_147003_i + 60;
		int minY = this.field_147009_r + 13;

		for (int index = 0; index < visible; index++) {
			int pattern = this.patternOffset + index;
			// Cell 5 lands in column 1, row 1, i.e. 14 pixels right and 14 down from minX, minY.
			int x = minX + index % 4 * 14;
			int y = minY + index / 4 * 14;
			boolean selected = pattern == this.container.getSelectedIndex();
			boolean hover = mouseX >= x && mouseX < x + 14 && mouseY >= y && mouseY < y + 14;
			// Selected wins over hover, so the chosen pattern keeps its sprite under the cursor.
			ResourceLocation sprite = selected ? PATTERN_SELECTED : hover ? PATTERN_HIGHLIGHTED : PATTERN;
			this.field_146297_k.func_110434_K().func_110577_a(sprite);
			func_146110_a(x, y, 0F, 0F, 14, 14, 14F, 14F);
			this.drawPattern(patterns.get(pattern), x + 4, y + 2);
		}

		boolean scroll = selectable && maxOffset > 0;
		this.field_146297_k.func_110434_K().func_110577_a(scroll ? SCROLLER : SCROLLER_DISABLED);
		// The thumb travels 41 pixels in proportion to the offset: with maxOffset 2, offset 4
		// gives 41*4/8 = 20 and offset 8 gives 41.
		int scrollY = minY + (scroll ? (int) (41F * this.patternOffset / (maxOffset * 4)) : 0);
		func_146110_a(this.field_147003_i + 119, scrollY, 0F, 0F, 12, 15, 12F, 15F);
	}

	private boolean hasMaxPatterns() {
		this.container.getBanner().func_179543_a("BlockEntityTag");
		// True once the banner's layer count reaches the container's limit, which both hides the
		// grid and triggers the error icon.
		return TileEntityBanner.func_175113_c(this.container.getBanner()) >= this.container.getLayerLimit();
	}

	private boolean displaysPatterns() {
		// Every click, wheel and draw path checks this first, so the grid is live only with a
		// banner, a dye that slot 1 accepts, room for another layer and at least one selectable
		// pattern.
		return !this.container.getBanner().func_190926_b()
				&& !this.container.getDye().func_190926_b()
				&& this.container.func_75139_a(1).func_75214_a(this.container.getDye())
				&& !this.hasMaxPatterns()
				&& !this.container.getSelectablePatterns().isEmpty();
	}

	private void drawPattern(BannerPattern pattern, int x, int y) {
		ResourceLocation texture = PATTERN_TEXTURES.get(pattern);
		// Only non-null textures are stored, so a failed lookup is retried on the next frame.
		if (texture == null) {
			// The icon is the pattern in white over a gray base, keyed per pattern id so
			// BannerTextures can reuse it.
			texture = BannerTextures.field_178466_c.func_187478_a(
					"ffd_loom_" + pattern.func_190993_b(),
					Arrays.asList(BannerPattern.BASE, pattern),
					Arrays.asList(EnumDyeColor.GRAY, EnumDyeColor.WHITE));
			if (texture != null) {
				PATTERN_TEXTURES.put(pattern, texture);
			}
		}
		if (texture != null) {
			this.field_146297_k.func_110434_K().func_110577_a(texture);
			// Draws the 21x40 region at u 0, v 1 of the 64x64 banner texture as a 5x10 icon,
			// placed 4, 2 inside the 14-pixel cell.
			func_152125_a(x, y, 0F, 1F, 21, 40, 5, 10, 64F, 64F);
		}
	}

	private void drawBanner(ItemStack banner, int x, int y, int width, int height) {
		NBTTagCompound tag = banner.func_179543_a("BlockEntityTag");
		// NBT type 3 is an int; without an int Base tag the colour falls back to
		// banner.func_77960_j().
		int baseColor = tag != null && tag.func_150297_b("Base", 3)
				? tag.func_74762_e("Base")
				: banner.func_77960_j();
		List<BannerPattern> patterns = new ArrayList<>();
		List<EnumDyeColor> colors = new ArrayList<>();
		patterns.add(BannerPattern.BASE);
		colors.add(EnumDyeColor.func_176766_a(baseColor));
		if (tag != null) {
			// Type 10 restricts the list to compound entries.
			NBTTagList layers = tag.func_150295_c("Patterns", 10);
			for (int index = 0; index < layers.func_74745_c(); index++) {
				NBTTagCompound layer = layers.func_150305_b(index);
				BannerPattern pattern = BannerPattern.func_190994_a(layer.func_74779_i("Pattern"));
				// Layers with an unknown Pattern id are dropped together with their colour,
				// keeping patterns and colors index-aligned for the texture call.
				if (pattern != null) {
					patterns.add(pattern);
					colors.add(EnumDyeColor.func_176766_a(layer.func_74762_e("Color")));
				}
			}
		}

		StringBuilder key = new StringBuilder("ffd_loom_preview_");
		// The key lists every layer's pattern id and colour, so two banners with identical layers
		// share one cached texture.
		for (int index = 0; index < patterns.size(); index++) {
			key.append(patterns.get(index).func_190993_b()).append(colors.get(index).func_176767_b()).append('_');
		}
		ResourceLocation texture = BannerTextures.field_178466_c.func_187478_a(key.toString(), patterns, colors);
		if (texture != null) {
			this.field_146297_k.func_110434_K().func_110577_a(texture);
			// Draws the 20x40 banner face starting at u 1, v 1, sized to the width and height
			// passed in (20x40 from func_146976_a).
			func_152125_a(x, y, 1F, 1F, 20, 40, width, height, 64F, 64F);
		}
	}

	@Override
	protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
		// Coordinates relative to the top-left corner of the pattern grid.
		int panelX = mouseX - this.field_147003_i - 60;
		int panelY = mouseY - this.field_147009_r - 13;
		if (this.displaysPatterns() && button == 0 && panelX >= 0 && panelX < 56 && panelY >= 0 && panelY < 56) {
			// Row-major index: panelX 30, panelY 20 at offset 4 gives row 1, column 2, so pattern
			// 4 + 4 + 2 = 10. The sound and the forwarded index follow only when func_75140_a
			// returns true.
			int pattern = this.patternOffset + panelY / 14 * 4 + panelX / 14;
			if (this.container.func_75140_a(this.field_146297_k.field_71439_g, pattern)) {
				this.field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_184371_a(FFDSounds.LOOM_SELECT_PATTERN, 1F));
				this.field_146297_k.field_71442_b.func_78756_a(this.container.field_75152_c, pattern);
			}
			// Returns even when nothing was picked, so clicks inside the grid are never passed to
			// super.
			return;
		}

		// panelX 59 to 70 covers the 12-pixel scroller drawn at field_147003_i + 119.
		if (this.displaysPatterns() && button == 0 && panelX >= 59 && panelX < 71 && panelY >= 0 && panelY < 56) {
			int maxOffset = Math.max(0, (this.container.getSelectablePatterns().size() + 3) / 4 - 4);
			// Maps the click to a row offset after subtracting 7, about half the 15-pixel thumb:
			// with maxOffset 2, panelY 27 gives round(20*2/41) = round(0.98) = 1, so patternOffset
			// becomes 4.
			int offset = Math.round((panelY - 7) * maxOffset / 41F);
			this.patternOffset = Math.max(0, Math.min(maxOffset, offset)) * 4;
			return;
		}

		super.func_73864_a(mouseX, mouseY, button);
	}

	@Override
	public void func_146274_d() throws IOException {
		int wheel = Mouse.getEventDWheel();
		if (wheel != 0) {
			// Converts LWJGL's raw window coordinates to scaled screen coordinates, flipping Y
			// because LWJGL counts from the bottom.
			int mouseX = Mouse.getX() * this.field_146294_l / this.field_146297_k.field_71443_c;
			int mouseY = this.field_146295_m - Mouse.getY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
			int panelX = mouseX - this.field_147003_i - 60;
			int panelY = mouseY - this.field_147009_r - 13;
			if (this.displaysPatterns() && panelX >= 0 && panelX < 56 && panelY >= 0 && panelY < 56) {
				// Wheel up moves back one row, wheel down moves forward one.
				int direction = wheel > 0 ? -1 : 1;
				// Here maxOffset is already counted in patterns rather than rows, so the clamp
				// keeps patternOffset a multiple of four.
				int maxOffset = Math.max(0, (this.container.getSelectablePatterns().size() + 3) / 4 - 4) * 4;
				this.patternOffset = Math.max(0, Math.min(maxOffset, this.patternOffset + direction * 4));
				return;
			}
		}
		// Wheel events outside the grid, or events with no wheel movement, go to super.
		super.func_146274_d();
	}
}
