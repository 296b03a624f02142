/*
 * Drives a command-completion popup above a chat text field. requestUpdate sends the text before
 * the cursor to the server when it starts with "/". setCompletions stores the answer, resetting
 * selection and scroll. render and rowAt share one geometry: the popup sits at the start of the
 * word under the cursor and grows upward from the field. apply writes the selection back into the
 * field. clear and apply reset requested so the same text can be asked for again.
 */
package xy177.farmersfuturedelight.client.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.network.play.client.CPacketTabComplete;

// 聊天输入框上方的命令补全弹窗。
public final class FFDChatAutocomplete {

    private static final int VISIBLE_ROWS = 10;
    /**
     * Used both for drawing and for hit testing rows.
     */
    private static final int ROW_HEIGHT = 12;

    private final GuiTextField field;
    private final List<String> completions = new ArrayList<>();
    private int selected;
    /**
     * The index of the first visible row. onScroll keeps it in 0..size-10, and setCompletions and
     * clear reset it.
     */
    private int scroll;
    // The text (up to the cursor) that the last request was sent for; completions for other text are stale.
    private String requested;

    public FFDChatAutocomplete(final GuiTextField field) {
        this.field = field;
    }

    /** Asks the server for completions of the command typed so far; text not starting with "/" only closes the popup. */
    public void requestUpdate() {
        final String text = this.beforeCursor();
        if (!text.startsWith("/")) {
            this.clear();
            return;
        }
        // The same text is not asked for twice until clear or apply resets requested.
        if (text.equals(this.requested)) {
            return;
        }
        this.requested = text;
        final Minecraft minecraft = Minecraft.func_71410_x();
        // Without a player or its connection, no packet is sent.
        if (minecraft.field_71439_g != null && minecraft.field_71439_g.field_71174_a != null) {
            minecraft.field_71439_g.field_71174_a.func_147297_a(new CPacketTabComplete(text, null, false));
        }
    }

    /** Takes the server's answer: duplicates dropped, sorted ignoring case, the first one selected. */
    public void setCompletions(final String... values) {
        // The LinkedHashSet drops later duplicates, and null or empty values are skipped. Example:
        // "/b", "/A", "/b", "" becomes "/A", "/b" after the sort.
        final Set<String> unique = new LinkedHashSet<>();
        for (final String value : values) {
            if (value != null && !value.isEmpty()) {
                unique.add(value);
            }
        }
        this.completions.clear();
        this.completions.addAll(unique);
        this.completions.sort(String.CASE_INSENSITIVE_ORDER);
        // Old indices may point past the new list, so both restart at the top.
        this.selected = 0;
        this.scroll = 0;
    }

    public List<String> completions() {
        // This is the live list, so callers see later changes.
        return this.completions;
    }

    public int selected() {
        return this.selected;
    }

    public void render(final int mouseX, final int mouseY, final FontRenderer font) {
        if (this.completions.isEmpty()) {
            return;
        }
        final int left = this.left(font);
        final int width = this.width(font);
        final int rows = Math.min(VISIBLE_ROWS, this.completions.size());
        // Example: with the field at y=200 and 3 rows, top is 200-3-36=161.
        final int top = this.top(rows);
        for (int row = 0; row < rows; row++) {
            final int index = row + this.scroll;
            final int y = top + row * ROW_HEIGHT;
            final boolean hovered = mouseX >= left && mouseX < left + width && mouseY >= y && mouseY < y + ROW_HEIGHT;
            Gui.func_73734_a(left, y, left + width, y + ROW_HEIGHT, 0xD0000000);
            // The selected row is yellow even when hovered. Hovered rows are white, and the rest
            // are grey.
            font.func_175063_a(this.completions.get(index), left + 1, y + 2,
                    index == this.selected ? 0xFFFF00 : hovered ? 0xFFFFFF : 0xAAAAAA);
        }
    }

    /** Scrolls the list by one row when the mouse is over the popup. */
    public boolean onScroll(final int mouseX, final int mouseY, final int direction) {
        final int row = this.rowAt(mouseX, mouseY);
        if (row < 0) {
            return false;
        }
        // Example: with 15 completions, max is 5, so scroll stays within 0..5.
        final int max = Math.max(0, this.completions.size() - VISIBLE_ROWS);
        this.scroll = Math.max(0, Math.min(max, this.scroll + direction));
        return true;
    }

    /** A click on a row selects and applies that completion. */
    public boolean onClick(final int mouseX, final int mouseY) {
        final int row = this.rowAt(mouseX, mouseY);
        if (row < 0) {
            return false;
        }
        // The row counts from the visible top, so adding scroll gives the list index.
        this.selected = row + this.scroll;
        this.apply();
        return true;
    }

    /** Tab applies the selection, up and down move it (wrapping), Esc closes the popup; other keys are not taken. */
    public boolean onKeyPress(final int keyCode) {
        // With no completions, every key is passed on.
        if (this.completions.isEmpty()) {
            return false;
        }
        switch (keyCode) {
            // These are LWJGL key codes: 15 Tab, 200 Up, 208 Down, 1 Escape.
            case 15:
                this.apply();
                return true;
            case 200:
                this.select(this.selected - 1);
                return true;
            case 208:
                this.select(this.selected + 1);
                return true;
            case 1:
                this.clear();
                return true;
            default:
                return false;
        }
    }

    public void clear() {
        this.completions.clear();
        this.selected = 0;
        this.scroll = 0;
        // Resetting requested lets the same text be requested again.
        this.requested = null;
    }

    private void select(final int index) {
        final int size = this.completions.size();
        // The size must be non-zero, which onKeyPress ensures. With size 5, index -1 wraps to 4
        // and index 5 wraps to 0.
        this.selected = ((index % size) + size) % size;
        // Scrolls just enough to keep the selection visible. Example: selected 12 with scroll 0
        // sets scroll to 3.
        if (this.selected < this.scroll) {
            this.scroll = this.selected;
        } else if (this.selected >= this.scroll + VISIBLE_ROWS) {
            this.scroll = this.selected - VISIBLE_ROWS + 1;
        }
    }

    // The word under the cursor is replaced by the completion; the text after the cursor is kept.
    private void apply() {
        final String text = this.field.func_146179_b();
        final String before = this.beforeCursor();
        // Example: with "/give Ste" before the cursor and " 5" after it, start is 6. "Steve" then
        // gives "/give Steve 5" with the cursor at 11. With no space, start is 0 and the whole
        // text before the cursor is replaced.
        final int start = before.lastIndexOf(' ') + 1;
        final String completion = this.completions.get(this.selected);
        this.field.func_146180_a(before.substring(0, start) + completion + text.substring(before.length()));
        this.field.func_146190_e(start + completion.length());
        // Emptying the list closes the popup; setCompletions resets selected and scroll later.
        this.completions.clear();
        this.requested = null;
    }

    private String beforeCursor() {
        final String text = this.field.func_146179_b();
        // The cursor is clamped to the text length.
        return text.substring(0, Math.min(text.length(), this.field.func_146198_h()));
    }

    private int rowAt(final int mouseX, final int mouseY) {
        if (this.completions.isEmpty()) {
            return -1;
        }
        // Hit testing measures with the game's main font.
        final FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        final int rows = Math.min(VISIBLE_ROWS, this.completions.size());
        final int left = this.left(font);
        final int top = this.top(rows);
        if (mouseX < left || mouseX >= left + this.width(font) || mouseY < top || mouseY >= top + rows * ROW_HEIGHT) {
            return -1;
        }
        // Example: mouseY at top+25 gives row 2.
        return (mouseY - top) / ROW_HEIGHT;
    }

    private int left(final FontRenderer font) {
        final String before = this.beforeCursor();
        // The width of the text up to the current word's start puts the popup at that word.
        return this.field.field_146209_f + font.func_78256_a(before.substring(0, before.lastIndexOf(' ') + 1));
    }

    private int width(final FontRenderer font) {
        int width = 0;
        for (final String completion : this.completions) {
            // The extra 2 pixels leave room for the text's 1-pixel inset.
            width = Math.max(width, font.func_78256_a(completion) + 2);
        }
        return width;
    }

    private int top(final int rows) {
        // A 3-pixel gap separates the popup from the field's top.
        return this.field.field_146210_g - 3 - rows * ROW_HEIGHT;
    }
}
