/*
 * Tests FFDChatAutocomplete as a popup bound to a chat text field. Completions are sorted,
 * deduplicated and stripped of empty strings. The selection wraps when moved up and down. Tab
 * writes the selection over the word before the cursor and empties the list. Text that is not a
 * command takes no keys. One test goes through FFDChatScreen to see completions sent by the server
 * reach the popup and Tab apply the first.
 */
package xy177.farmersfuturedelight.client.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiTextField;

public class FFDChatAutocompleteTest {
    /**
     * Builds a popup over a fresh field with a 256-character limit and the given text, with the
     * cursor wherever setting the text leaves it.
     */
    private static FFDChatAutocomplete typed(String text) {
        GuiTextField field = new GuiTextField(0, Minecraft.func_71410_x().field_71466_p, 4, 228, 423, 12);
        field.func_146203_f(256);
        field.func_146180_a(text);
        return new FFDChatAutocomplete(field);
    }

    @Test
    public void chatScreenTakesTheServersCompletionsAndTabAppliesTheFirst() throws Exception {
        FFDChatScreen screen = new FFDChatScreen(new GuiChat("/game"));
        Minecraft.func_71410_x().func_147108_a(screen);
        // From the two completions, the sorted list puts "/gamemode" first ('m' before 'r'). Tab,
        // key 15, therefore replaces "/game" with it.
        screen.func_184072_a("/gamerule", "/gamemode");
        screen.func_73869_a('\t', 15);
        assertEquals("/gamemode", screen.field_146415_a.func_146179_b());
    }

    @Test
    public void completionsAreSortedIgnoringCaseWithoutDuplicates() {
        FFDChatAutocomplete popup = typed("/give @p ");
        // Five inputs give three entries, because the second "stone" and the empty string are
        // removed. The selection starts at index 0.
        popup.setCompletions("stone", "Apple", "dirt", "stone", "");
        assertEquals(Arrays.asList("Apple", "dirt", "stone"), popup.completions());
        assertEquals(0, popup.selected());
    }

    @Test
    public void upAndDownWrapAndTabReplacesOnlyTheWordBeforeTheCursor() {
        GuiTextField field = new GuiTextField(0, Minecraft.func_71410_x().field_71466_p, 4, 228, 423, 12);
        field.func_146180_a("/tp ab cd");
        // Cursor 6 sits just after "ab" in "/tp ab cd" ("/tp " fills indices 0 to 3, "ab" 4 and
        // 5). That makes "ab" the word to complete.
        field.func_146190_e(6);
        FFDChatAutocomplete popup = new FFDChatAutocomplete(field);
        popup.setCompletions("abel", "abby", "abner");
        // The sorted list is [abby, abel, abner] with index 0 selected. Key 200 wraps back to 2.
        // Two presses of 208 wrap 2 to 0 and then step to 1, which is "abel".
        assertTrue(popup.onKeyPress(200));
        assertEquals(2, popup.selected());
        assertTrue(popup.onKeyPress(208));
        assertTrue(popup.onKeyPress(208));
        assertEquals(1, popup.selected());
        // Tab replaces only "ab", at indices 4 and 5, with "abel" and leaves " cd" intact. The
        // cursor ends at 4 + 4 = 8 and the list is emptied.
        assertTrue(popup.onKeyPress(15));
        assertEquals("/tp abel cd", field.func_146179_b());
        assertEquals(8, field.func_146198_h());
        assertTrue(popup.completions().isEmpty());
    }

    @Test
    public void withoutCompletionsOrACommandNoKeyIsTaken() {
        FFDChatAutocomplete popup = typed("hello");
        // "hello" has no leading slash and there are no completions, so Tab is not taken.
        assertFalse(popup.onKeyPress(15));
        popup.setCompletions("a");
        // requestUpdate on non-command text clears the completions set by hand. After that, key 1
        // is not taken either.
        popup.requestUpdate();
        assertTrue(popup.completions().isEmpty());
        assertFalse(popup.onKeyPress(1));
    }
}
