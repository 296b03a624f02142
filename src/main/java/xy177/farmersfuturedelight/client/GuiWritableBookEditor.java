/*
 * Replaces the writable-book screen's text handling with a text-box editor that has a cursor and a
 * selection anchor, keyboard and mouse editing, word-wrapped drawing with scrolling, and a
 * blinking caret. The page list is the base class's own NBTTagList, fetched by reflection, so
 * setCurrentPage writes straight into it. updateCursorPage polls the base's private page index and
 * resets or clamps cursor state. The tick, button, click, key and draw handlers call it before
 * they work. wrappedLines is the single layout routine, and drawing, hit-testing, vertical moves,
 * Home/End and the line limit all use its spans. Every text change goes through replaceSelection,
 * which applies the length and line limits.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ChatAllowedCharacters;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import org.lwjgl.input.Keyboard;

import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * Writable-book editor with GUI text-box behavior.
 */
public final class GuiWritableBookEditor extends GuiScreenBook {
	/**
	 * Caps a page at 1024 characters; replaceSelection trims inserted text to the room left under
	 * this cap.
	 */
	private static final int MAX_PAGE_LENGTH = 1024;
	/**
	 * Offsets of the text area from the left edge of the 192-pixel-wide centered book and from the
	 * top; text is placed 2 pixels below TEXT_Y.
	 */
	private static final int TEXT_X = 35;
	private static final int TEXT_Y = 30;
	/**
	 * TEXT_WIDTH bounds each wrapped line's pixel width; TEXT_HEIGHT divided by the line step
	 * gives both how many lines are visible and how many a page may hold.
	 */
	private static final int TEXT_WIDTH = 114;
	private static final int TEXT_HEIGHT = 126;
	/**
	 * The caret shows for 6 ticks and hides for 6, since drawing tests (updateCount / 6) % 2 == 0.
	 */
	private static final int CURSOR_BLINK_TICKS = 6;

	/**
	 * The list object held by the base class, obtained by reflection, so setCurrentPage changes
	 * the base's page data directly.
	 */
	private final NBTTagList pages;
	/**
	 * cursor and selectionAnchor are character offsets into the current page; the selection is the
	 * range between them in either order and is empty when they are equal.
	 */
	private int cursor;
	private int selectionAnchor;

	/**
	 * Passes true to the base constructor and fetches its private page list; cursor is placed by
	 * the first updateCursorPage, which always sees a page change.
	 */
	public GuiWritableBookEditor(EntityPlayer player, ItemStack book) {
		super(player, book, true);
		pages = ObfuscationReflectionHelper.getPrivateValue(GuiScreenBook.class, this, "field_146483_y");
		selectionAnchor = 0;
	}

	/**
	 * Moves the buttons with id 1 and 2 to y 159, at x offsets 116 and 43 from the centered book's
	 * left edge, then syncs the cursor with the current page.
	 */
	@Override
	public void func_73866_w_() {
		super.func_73866_w_();
		for (int i = 0; i < this.field_146292_n.size(); ++i) {
			GuiButton b = this.field_146292_n.get(i);
			if (b.field_146127_k == 1 || b.field_146127_k == 2) {
				b.field_146128_h = (this.field_146294_l - 192) / 2 + (b.field_146127_k == 1 ? 116 : 43);
				b.field_146129_i = 159;
			}
		}
		updateCursorPage();
	}

	@Override
	public void func_73876_c() {
		super.func_73876_c();
		// Advances the tick counter that times the caret blink.
		updateCount++;
		updateCursorPage();
	}

	@Override
	protected void func_146284_a(GuiButton button) throws IOException {
		// A button press can move the base's page index, so cursor state is resynced right after
		// it.
		super.func_146284_a(button);
		updateCursorPage();
	}

	@Override
	protected void func_73869_a(char typedChar, int keyCode) throws IOException {
		// While the flag read by isSigning is set, and for keyCode 1, keys go to the base handler
		// unchanged and the editor state is not touched.
		if (this.isSigning()) {
			super.func_73869_a(typedChar, keyCode);
			return;
		}

		if (keyCode == 1) {
			super.func_73869_a(typedChar, keyCode);
			return;
		}

		updateCursorPage();
		String page = currentPage();
		boolean shift = GuiScreen.func_146272_n();
		boolean ctrl = GuiScreen.func_146271_m();

		// Ctrl+A selects the whole page, Ctrl+C copies, Ctrl+X copies then deletes the selection,
		// and Ctrl+V pastes through insertText so disallowed characters are dropped. Other keys
		// with Ctrl held fall through, where Ctrl turns Left/Right into word jumps.
		if (ctrl) {
			if (keyCode == Keyboard.KEY_A) {
				selectionAnchor = 0;
				cursor = page.length();
				return;
			}
			if (keyCode == Keyboard.KEY_C || keyCode == Keyboard.KEY_X) {
				GuiScreen.func_146275_d(selectedText(page));
				if (keyCode == Keyboard.KEY_X) {
					replaceSelection(page, "");
				}
				return;
			}
			if (keyCode == Keyboard.KEY_V) {
				insertText(page, GuiScreen.func_146277_j());
				return;
			}
		}

		// Holding Shift keeps the anchor, so the move extends the selection; without Shift the
		// anchor follows the cursor. Home and End go to the ends of the wrapped line, not the
		// newline-delimited one.
		if (keyCode == Keyboard.KEY_LEFT) {
			moveCursor(cursor - (ctrl ? previousWordLength(page) : 1), shift);
		} else if (keyCode == Keyboard.KEY_RIGHT) {
			moveCursor(cursor + (ctrl ? nextWordLength(page) : 1), shift);
		} else if (keyCode == Keyboard.KEY_UP || keyCode == Keyboard.KEY_DOWN) {
			moveCursorVertically(page, keyCode == Keyboard.KEY_UP ? -1 : 1, shift);
		} else if (keyCode == Keyboard.KEY_HOME) {
			moveCursor(lineStart(page, cursor), shift);
		} else if (keyCode == Keyboard.KEY_END) {
			moveCursor(lineEnd(page, cursor), shift);
		} else if (keyCode == Keyboard.KEY_BACK) {
			// With no selection, Backspace and Delete build a one-character selection behind or
			// ahead of the cursor and remove it through replaceSelection. For example, Backspace
			// at cursor 5 sets the anchor to 4, removes index 4 and leaves the cursor at 4.
			if (hasSelection()) {
				replaceSelection(page, "");
			} else if (cursor > 0) {
				selectionAnchor = cursor - 1;
				replaceSelection(page, "");
			}
		} else if (keyCode == Keyboard.KEY_DELETE) {
			if (hasSelection()) {
				replaceSelection(page, "");
			} else if (cursor < page.length()) {
				selectionAnchor = cursor + 1;
				replaceSelection(page, "");
			}
		} else if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
			insertText(page, "\n");
		} else if (ChatAllowedCharacters.func_71566_a(typedChar)) {
			insertText(page, Character.toString(typedChar));
		}
	}

	@Override
	protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
		super.func_73864_a(mouseX, mouseY, mouseButton);
		updateCursorPage();
		// A left click inside the text area places the cursor and collapses the selection there.
		// draggingSelection then lets the drag handler move only the cursor, so the anchor stays
		// at the click point.
		if (mouseButton == 0 && isTextPosition(mouseX, mouseY)) {
			cursor = cursorAtPosition(currentPage(), mouseX, mouseY);
			selectionAnchor = cursor;
			draggingSelection = true;
		}
	}

	@Override
	protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
		super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
		if (draggingSelection) {
			cursor = cursorAtPosition(currentPage(), mouseX, mouseY);
		}
	}

	@Override
	protected void func_146286_b(int mouseX, int mouseY, int state) {
		super.func_146286_b(mouseX, mouseY, state);
		// Releasing any mouse button ends the drag.
		draggingSelection = false;
	}

	public static void playPageTurn(SoundHandler handler) {
		// Nothing plays while the current screen is a GuiLecternBook; otherwise
		// FFDSounds.BOOK_PAGE_TURN is played through the given handler.
		if (Minecraft.func_71410_x().field_71462_r instanceof xy177.farmersfuturedelight.client.GuiLecternBook) return;
		handler.func_147682_a(PositionedSoundRecord.func_184371_a(xy177.farmersfuturedelight.common.registry.FFDSounds.BOOK_PAGE_TURN, 1.0F));
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		// With the isSigning flag set, the base screen draws everything; otherwise this method
		// draws the whole book itself without the base draw.
		if (this.isSigning()) {
			super.func_73863_a(mouseX, mouseY, partialTicks);
			return;
		}

		updateCursorPage();
		String page = currentPage();
		List<LineSpan> lines = wrappedLines(page);
		int visibleLineCount = Math.max(1, TEXT_HEIGHT / this.field_146289_q.field_78288_b);
		// The window starts at scrollLine, capped so its last row is never past the page's last
		// line. For example, with 20 lines and 14 visible, it starts at 6 at most.
		int firstVisibleLine = Math.min(scrollLine, Math.max(0, lines.size() - visibleLineCount));
		int lastVisibleLine = Math.min(lines.size(), firstVisibleLine + visibleLineCount);
		this.func_146276_q_();
		GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
		this.field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("farmers_future_delight", "textures/gui/container/writable_book.png"));
		this.func_73729_b((this.field_146294_l - 192) / 2, 2, 0, 0, 192, 192);
		// The page indicator is right-aligned so that its end sits 148 pixels from the book's left
		// edge, at y 18.
		String pageIndicator = I18n.func_135052_a("book.pageIndicator", new Object[] { activePage + 1, pages.func_74745_c() });
		this.field_146289_q.func_78276_b(pageIndicator, (this.field_146294_l - 192) / 2 + 148 - this.field_146289_q.func_78256_a(pageIndicator), 18, 0);

		int left = (this.field_146294_l - 192) / 2 + TEXT_X;
		int top = TEXT_Y + 2;
		for (int lineIndex = firstVisibleLine; lineIndex < lastVisibleLine; lineIndex++) {
			LineSpan line = lines.get(lineIndex);
			this.field_146289_q.func_78276_b(page.substring(line.start, line.end), left, top + (lineIndex - firstVisibleLine) * this.field_146289_q.field_78288_b, 0);
		}

		// Each visible line is highlighted by clipping the selection to the line's span and
		// measuring the pixel width of the text before each end. For example, a selection 3..10
		// over a line spanning 0..6 highlights characters 3..6 on that line.
		if (hasSelection()) {
			int selectionStart = Math.min(cursor, selectionAnchor);
			int selectionEnd = Math.max(cursor, selectionAnchor);
			for (int lineIndex = firstVisibleLine; lineIndex < lastVisibleLine; lineIndex++) {
				LineSpan line = lines.get(lineIndex);
				int start = Math.max(selectionStart, line.start);
				int end = Math.min(selectionEnd, line.end);
				if (start < end) {
					int x1 = left + this.field_146289_q.func_78256_a(page.substring(line.start, start));
					int x2 = left + this.field_146289_q.func_78256_a(page.substring(line.start, end));
					GuiModernTextSelection.draw(x1, top + (lineIndex - firstVisibleLine) * this.field_146289_q.field_78288_b, x2, top + (lineIndex - firstVisibleLine + 1) * this.field_146289_q.field_78288_b);
				}
			}
		}

		// The caret is a 1-pixel bar one line tall, drawn only when its line lies inside the
		// visible window.
		if ((updateCount / CURSOR_BLINK_TICKS) % 2 == 0) {
			LineSpan line = lineForCursor(lines, cursor);
			if (line != null && lines.indexOf(line) >= firstVisibleLine && lines.indexOf(line) < lastVisibleLine) {
				int x = left + this.field_146289_q.func_78256_a(page.substring(line.start, cursor));
				int y = top + (lines.indexOf(line) - firstVisibleLine) * this.field_146289_q.field_78288_b;
				this.func_73734_a(x, y, x + 1, y + this.field_146289_q.field_78288_b, -14671840);
			}
		}

			// Buttons 1 and 2 are drawn from 23x13 page_forward/page_backward sprites, with the
			// _highlighted sprite while the mouse is over them. Other visible buttons are redrawn
			// by a GuiModernButton copy that carries over field_146124_l.
			for (GuiButton button : this.field_146292_n) {
				if (!button.field_146125_m) continue;
				if (button.field_146127_k == 1 || button.field_146127_k == 2) {
					boolean hovered = mouseX >= button.field_146128_h && mouseY >= button.field_146129_i && mouseX < button.field_146128_h + button.field_146120_f && mouseY < button.field_146129_i + button.field_146121_g;
					this.field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("farmers_future_delight", "textures/gui/sprites/widget/page_" + (button.field_146127_k == 1 ? "forward" : "backward") + (hovered ? "_highlighted" : "") + ".png"));
					GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
					this.func_146110_a(button.field_146128_h, button.field_146129_i, 0.0F, 0.0F, 23, 13, 23.0F, 13.0F);
				} else {
					GuiButton modern = new GuiModernButton(button.field_146127_k, button.field_146128_h, button.field_146129_i, button.field_146120_f, button.field_146126_j);
					modern.field_146124_l = button.field_146124_l;
					modern.func_191745_a(this.field_146297_k, mouseX, mouseY, partialTicks);
				}
			}
	}

	private boolean draggingSelection;

	private void updateCursorPage() {
		// When the base's page index changes, the cursor moves to the end of the new page with no
		// selection, and scrolling and dragging are reset. In every case cursor and anchor are
		// then clamped to the page length, and the scroll keeps the cursor in view.
		int page = ObfuscationReflectionHelper.getPrivateValue(GuiScreenBook.class, this, "field_146484_x");
		if (page != activePage) {
			activePage = page;
			cursor = currentPage().length();
			selectionAnchor = cursor;
			scrollLine = 0;
			draggingSelection = false;
		}
		cursor = MathHelper.func_76125_a(cursor, 0, currentPage().length());
		selectionAnchor = MathHelper.func_76125_a(selectionAnchor, 0, currentPage().length());
		ensureCursorVisible(currentPage());
	}

	private String currentPage() {
		// Returns "" when the list is missing or activePage is out of range, such as -1 before the
		// first sync, so callers can always take its length.
		if (pages == null || activePage < 0 || activePage >= pages.func_74745_c()) return "";
		return pages.func_150307_f(activePage);
	}

	private boolean isSigning() {
		return ObfuscationReflectionHelper.getPrivateValue(GuiScreenBook.class, this, "field_146480_s");
	}

	private boolean hasSelection() {
		return cursor != selectionAnchor;
	}

	private String selectedText(String page) {
		// The order does not matter, so a selection dragged backwards (cursor before anchor) gives
		// the same text.
		return page.substring(Math.min(cursor, selectionAnchor), Math.max(cursor, selectionAnchor));
	}

	private void moveCursor(int position, boolean extendSelection) {
		// The position is clamped to 0..page length, and extendSelection leaves the anchor where
		// it was.
		cursor = MathHelper.func_76125_a(position, 0, currentPage().length());
		if (!extendSelection) selectionAnchor = cursor;
	}

	private void replaceSelection(String page, String inserted) {
		// Replaces the range between cursor and anchor with inserted, then collapses the selection
		// after the inserted text. The room left is 1024 minus the current page length, counted
		// before the selection is removed, so at 1020 characters a pasted "hello!" becomes "hell".
		// If the result wraps to more lines than TEXT_HEIGHT / line step (14 for a step of 9), the
		// edit is dropped and cursor and anchor stay put.
		int start = Math.min(cursor, selectionAnchor);
		int end = Math.max(cursor, selectionAnchor);
		int remaining = Math.max(0, MAX_PAGE_LENGTH - page.length());
		if (inserted.length() > remaining) inserted = inserted.substring(0, remaining);
		String updated = page.substring(0, start) + inserted + page.substring(end);
		if (wrappedLines(updated).size() > TEXT_HEIGHT / this.field_146289_q.field_78288_b) return;
		setCurrentPage(updated);
		cursor = start + inserted.length();
		selectionAnchor = cursor;
	}

	private void insertText(String page, String inserted) {
		// Keeps only newlines and characters accepted by ChatAllowedCharacters.func_71566_a, so
		// everything else is removed before replaceSelection applies its limits.
		StringBuilder filtered = new StringBuilder();
		for (int i = 0; i < inserted.length(); ++i) {
			char character = inserted.charAt(i);
			if (character == '\n' || ChatAllowedCharacters.func_71566_a(character)) filtered.append(character);
		}
		replaceSelection(page, filtered.toString());
	}

	private void setCurrentPage(String value) {
		// Out-of-range indexes are ignored. Otherwise the text is stored as a new NBTTagString at
		// activePage, and the base's private field_146481_r is set to true.
		if (activePage < 0 || activePage >= pages.func_74745_c()) return;
		pages.func_150304_a(activePage, new NBTTagString(value));
		ObfuscationReflectionHelper.setPrivateValue(GuiScreenBook.class, this, Boolean.valueOf(true), "field_146481_r");
	}

	private void moveCursorVertically(String page, int direction, boolean extendSelection) {
		// Keeps the column offset from the line start, clamped to the target line's end, so column
		// 8 moving onto a line spanning 20..25 lands at 25. Moving up from the first line or down
		// from the last does nothing.
		List<LineSpan> lines = wrappedLines(page);
		LineSpan current = lineForCursor(lines, cursor);
		if (current == null) return;
		int currentLine = lines.indexOf(current);
		int targetLine = currentLine + direction;
		if (targetLine < 0 || targetLine >= lines.size()) return;
		int column = cursor - current.start;
		LineSpan target = lines.get(targetLine);
		moveCursor(Math.min(target.start + column, target.end), extendSelection);
	}

	private int previousWordLength(String page) {
		// Skips whitespace left of the cursor, then the word before it, and returns the distance;
		// "ab cd " with the cursor at 6 stops at 3 and returns 3.
		int position = cursor;
		while (position > 0 && Character.isWhitespace(page.charAt(position - 1))) position--;
		while (position > 0 && !Character.isWhitespace(page.charAt(position - 1))) position--;
		return cursor - position;
	}

	private int nextWordLength(String page) {
		// Skips the rest of the current word, then the whitespace after it, landing at the next
		// word's start; "ab cd" from 0 returns 3.
		int position = cursor;
		while (position < page.length() && !Character.isWhitespace(page.charAt(position))) position++;
		while (position < page.length() && Character.isWhitespace(page.charAt(position))) position++;
		return position - cursor;
	}

	private int lineStart(String page, int position) {
		// The first wrapped span whose inclusive ends contain position gives the result; the
		// newline search is used only when no span matches.
		int start = Math.max(page.lastIndexOf('\n', Math.max(0, position - 1)) + 1, 0);
		List<LineSpan> lines = wrappedLines(page);
		for (LineSpan line : lines) {
			if (position >= line.start && position <= line.end) return line.start;
		}
		return start;
	}

	private int lineEnd(String page, int position) {
		// Same span lookup as lineStart but returning the span end; the newline search applies
		// only when no span matches.
		List<LineSpan> lines = wrappedLines(page);
		for (LineSpan line : lines) {
			if (position >= line.start && position <= line.end) return line.end;
		}
		int end = page.indexOf('\n', position);
		return end < 0 ? page.length() : end;
	}

	private boolean isTextPosition(int mouseX, int mouseY) {
		int left = (this.field_146294_l - 192) / 2 + TEXT_X;
		int top = TEXT_Y + 2;
		// The bounds are inclusive, so the right and bottom edges count as inside the text area.
		return mouseX >= left && mouseX <= left + TEXT_WIDTH && mouseY >= top && mouseY <= top + TEXT_HEIGHT;
	}

	private int cursorAtPosition(String page, int mouseX, int mouseY) {
		List<LineSpan> lines = wrappedLines(page);
		int left = (this.field_146294_l - 192) / 2 + TEXT_X;
		int top = TEXT_Y + 2;
		// Chooses the line at scrollLine plus the rows below the text top, clamped to existing
		// lines. It then takes the first character whose midpoint is right of the mouse. With
		// widths 10 before and 16 after a character, x 12 lands before it and x 13 after it;
		// clicks past the text land at the line end.
		int lineIndex = MathHelper.func_76125_a(scrollLine + ((mouseY - top) / this.field_146289_q.field_78288_b), 0, Math.max(0, lines.size() - 1));
		LineSpan line = lines.isEmpty() ? new LineSpan(0, 0) : lines.get(lineIndex);
		int targetX = mouseX - left;

		for (int index = line.start; index < line.end; ++index) {
			int before = this.field_146289_q.func_78256_a(page.substring(line.start, index));
			int after = this.field_146289_q.func_78256_a(page.substring(line.start, index + 1));
			if (targetX < (before + after) / 2) return index;
		}
		return line.end;
	}

	private LineSpan lineForCursor(List<LineSpan> lines, int position) {
		// The span ends are inclusive, so a cursor at a wrap point belongs to the earlier line. A
		// position past every span falls back to the last line, and only an empty list gives null.
		for (LineSpan line : lines) {
			if (position >= line.start && position <= line.end) return line;
		}
		return lines.isEmpty() ? null : lines.get(lines.size() - 1);
	}

	/**
	 * Starts at -1, so the first updateCursorPage always treats it as a page change and places the
	 * cursor at the end of the page.
	 */
	private int activePage = -1;
	private int updateCount;
	private int scrollLine;

	private void ensureCursorVisible(String page) {
		List<LineSpan> lines = wrappedLines(page);
		int visibleLineCount = Math.max(1, TEXT_HEIGHT / this.field_146289_q.field_78288_b);
		LineSpan line = lineForCursor(lines, cursor);
		if (line == null) return;
		int cursorLine = lines.indexOf(line);
		if (cursorLine < scrollLine) scrollLine = cursorLine;
		if (cursorLine >= scrollLine + visibleLineCount) scrollLine = cursorLine - visibleLineCount + 1;
		scrollLine = MathHelper.func_76125_a(scrollLine, 0, Math.max(0, lines.size() - visibleLineCount));
	}

	private List<LineSpan> wrappedLines(String page) {
		// Greedy wrap: each line grows while the next character is not a newline and the text
		// still fits TEXT_WIDTH. If it stopped before a non-whitespace character, it breaks back
		// at the last whitespace after the line start. A lone over-wide character still forms a
		// one-character line. One whitespace character at the break is skipped and belongs to no
		// span, so if "hello wo" fills the width in "hello world", the line is 0..5 and the next
		// begins at 6.
		List<LineSpan> lines = new ArrayList<LineSpan>();
		int start = 0;
		while (start < page.length()) {
			int end = start;
			int lastSpace = -1;

			while (end < page.length() && page.charAt(end) != '\n' && this.field_146289_q.func_78256_a(page.substring(start, end + 1)) <= TEXT_WIDTH) {
				if (Character.isWhitespace(page.charAt(end))) lastSpace = end;
				end++;
			}

			if (end < page.length() && !Character.isWhitespace(page.charAt(end)) && lastSpace > start) end = lastSpace;
			if (end == start && page.charAt(end) != '\n') end++;

			lines.add(new LineSpan(start, end));
			start = end;
			if (start < page.length() && Character.isWhitespace(page.charAt(start))) start++;
		}

		// An empty page, or one ending in a newline, gets a trailing empty span so the cursor has
		// a line there.
		if (lines.isEmpty() || page.endsWith("\n")) lines.add(new LineSpan(page.length(), page.length()));
		return lines;
	}

	/**
	 * Half-open character range [start, end) of one wrapped line within the page string.
	 */
	private static final class LineSpan {
		private final int start;
		private final int end;

		private LineSpan(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}
}
