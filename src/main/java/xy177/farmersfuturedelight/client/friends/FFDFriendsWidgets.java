package xy177.farmersfuturedelight.client.friends;

import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.util.ResourceLocation;

/**
 * The drawing pieces the friends screens share: their font, translated text, tooltips, and the
 * panels, sprites and buttons drawn from the textures/gui/friends sprites.
 */
public final class FFDFriendsWidgets {
	private static FFDFriendsFont font;

	private FFDFriendsWidgets() {
	}

	public static String text(String key, Object... args) {
		return I18n.func_135052_a("ffd.friends." + key, args);
	}

	/** The friends font, built once and reloaded with the resource packs. */
	public static FontRenderer font() {
		// The font is built on first use. It is registered to reload with the resource packs and
		// loaded once right away.
		if (font == null) {
			Minecraft mc = Minecraft.func_71410_x();
			font = new FFDFriendsFont(mc);
			if (mc.func_110442_L() instanceof IReloadableResourceManager) {
				((IReloadableResourceManager) mc.func_110442_L()).func_110542_a(font);
				font.func_110549_a(mc.func_110442_L());
			}
		}
		return font;
	}

	/** A tooltip for a button, placed under it. */
	public static void tooltip(GuiScreen screen, String text, int mouseX, int mouseY, GuiButton button) {
		tooltip(screen, text, mouseX, mouseY, button.field_146129_i, button.field_146121_g);
	}

	/** A tooltip for an area from top of the given height, placed under it. */
	public static void tooltip(GuiScreen screen, String text, int mouseX, int mouseY, int top, int height) {
		// Null or empty text draws nothing.
		if (text == null || text.isEmpty())
			return;
		// Lines wrap at 200 pixels. The height comes from the area, not the mouse, 12 pixels below
		// its bottom.
		screen.func_146283_a(font().func_78271_c(text, 200), mouseX, top + height + 12);
	}

	/**
	 * A nine-slice panel: the sprite's corners of size border stay as they are, its edges and
	 * middle stretch to the width and height.
	 */
	public static void panel(String sprite, int x, int y, int width, int height, int textureWidth, int textureHeight, int border) {
		bind(sprite);
		// For example, a 200 by 20 texture with border 3 has a 194 by 14 middle. A 100-wide button
		// has a 94 by 14 inner area.
		int middleU = textureWidth - border * 2, middleV = textureHeight - border * 2;
		int innerW = width - border * 2, innerH = height - border * 2;
		// Each entry holds the screen position, texture offset, drawn size and texture size.
		int[][] columns = { { x, 0, border, border }, { x + border, border, innerW, middleU }, { x + width - border, textureWidth - border, border, border } };
		int[][] rows = { { y, 0, border, border }, { y + border, border, innerH, middleV }, { y + height - border, textureHeight - border, border, border } };
		for (int[] column : columns) {
			for (int[] row : rows) {
				// A panel no larger than two borders has no middle to draw, so only its corners
				// and edges appear.
				if (column[2] > 0 && row[2] > 0)
					Gui.func_152125_a(column[0], row[0], column[1], row[1], column[3], row[3], column[2], row[2], textureWidth, textureHeight);
			}
		}
	}

	/** The whole sprite drawn at the given size. */
	public static void sprite(String sprite, int x, int y, int width, int height, int textureWidth, int textureHeight) {
		bind(sprite);
		Gui.func_152125_a(x, y, 0, 0, textureWidth, textureHeight, width, height, textureWidth, textureHeight);
	}

	private static void bind(String sprite) {
		GlStateManager.func_179131_c(1, 1, 1, 1);
		Minecraft.func_71410_x().func_110434_K().func_110577_a(new ResourceLocation("farmers_future_delight", "textures/gui/friends/" + sprite + ".png"));
	}

	/** A 20-high button with a text label, or with an icon sprite and the text as its tooltip. */
	public static class Button extends GuiButton {
		private final String icon;
		private final int iconWidth;
		private final int iconHeight;

		public Button(int id, int x, int y, int width, String text) {
			this(id, x, y, width, text, null, 0, 0);
		}

		public Button(int id, int x, int y, int width, String text, String icon, int iconWidth, int iconHeight) {
			super(id, x, y, width, 20, text);
			this.icon = icon;
			this.iconWidth = iconWidth;
			this.iconHeight = iconHeight;
		}

		@Override
		public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
			if (!this.field_146125_m)
				return;
			// Hover is worked out every frame before background() reads it.
			this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
					&& mouseX < this.field_146128_h + this.field_146120_f && mouseY < this.field_146129_i + this.field_146121_g;
			panel(this.background(), this.field_146128_h, this.field_146129_i, this.field_146120_f, this.field_146121_g, 200, 20, 3);
			if (this.icon != null) {
				// The icon is centred and drawn at its own texture size, so it is never scaled.
				sprite("icon/" + this.icon, this.field_146128_h + (this.field_146120_f - this.iconWidth) / 2,
						this.field_146129_i + (this.field_146121_g - this.iconHeight) / 2, this.iconWidth, this.iconHeight, this.iconWidth, this.iconHeight);
			} else {
				FontRenderer font = font();
				// The label is trimmed to 6 pixels under the width so it stays inside the 3-pixel
				// borders.
				String label = font.func_78269_a(this.field_146126_j, this.field_146120_f - 6);
				// Subtracting 8 centres the 8-high glyphs: a 20-high button puts the text 6 pixels
				// down.
				font.func_175063_a(label, this.field_146128_h + (this.field_146120_f - font.func_78256_a(label)) / 2,
						this.field_146129_i + (this.field_146121_g - 8) / 2, this.field_146124_l ? 0xFFFFFF : 0xA0A0A0);
			}
		}

		protected String background() {
			// The disabled look wins over the hovered one.
			return !this.field_146124_l ? "button_disabled" : this.field_146123_n ? "button_highlighted" : "button";
		}
	}

	/** An icon button placed on a vanilla menu. */
	public static class MenuButton extends Button {
		public MenuButton(int id, int x, int y, int width, String text, String icon, int iconWidth, int iconHeight) {
			super(id, x, y, width, text, icon, iconWidth, iconHeight);
		}
	}

	/** A tab above a panel; the selected one is drawn raised. */
	public static class Tab extends Button {
		public boolean selected;

		public Tab(int id, int x, int y, int width, String text) {
			super(id, x, y, width, text);
		}

		@Override
		protected String background() {
			// Tabs have no disabled look; a selected tab ignores hover.
			return this.selected ? "tab_selected" : this.field_146123_n ? "tab_highlighted" : "tab";
		}
	}
}
