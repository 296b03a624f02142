/*
 * Edits a GameRules object through a scrolling list with one RuleRow per rule key. Boolean rules
 * get an on/off button and all other rules get a text field. Every edit goes only into a draft
 * copy. Done copies the draft back into the target, provided every row validates, while Cancel or
 * Escape discards it. A separate defaults instance decides when each row's reset button is active
 * and supplies the reset value. Rows record the hovered rule key while drawing, and the screen
 * shows it as a tooltip after the list.
 */
package xy177.farmersfuturedelight.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiListExtended;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.world.GameRules;

import org.lwjgl.input.Keyboard;

import xy177.farmersfuturedelight.client.FFDWorldCreation;

public final class FFDGuiGameRules extends GuiScreen {

    private final GuiScreen parent;
    private final GameRules target;
    private final GameRules draft;
    private final GameRules defaults = FFDWorldCreation.defaults();
    private final List<RuleRow> rows = new ArrayList<>();
    private RuleList list;
    private GuiButton done;
    /**
     * Key of the rule whose label is under the mouse this frame, or null. It is cleared before
     * each list draw and set by RuleRow rendering.
     */
    private String hovered;

    public FFDGuiGameRules(GuiScreen parent, GameRules rules) {
        this.parent = parent;
        this.target = rules;
        // The draft starts from defaults and is then overwritten with the target's serialized
        // rules, so the target stays untouched until Done.
        this.draft = FFDWorldCreation.defaults();
        this.draft.func_82768_a(rules.func_82770_a());
    }

    @Override
    public void func_73866_w_() {
        // Enables held-key repeat for the text fields; func_146281_b turns it off again.
        Keyboard.enableRepeatEvents(true);
        this.field_146292_n.clear();
        this.done = this.func_189646_b(new GuiButton(0, this.field_146294_l / 2 - 155,
            this.field_146295_m - 28, 150, 20, I18n.func_135052_a("gui.done")));
        this.func_189646_b(new GuiButton(1, this.field_146294_l / 2 + 5, this.field_146295_m - 28, 150,
            20, I18n.func_135052_a("gui.cancel")));
        // Rows are rebuilt from the draft on every init. Text that was never written to the draft
        // because it was invalid is replaced by the draft value.
        this.rows.clear();
        for (String key : this.draft.func_82763_b()) {
            this.rows.add(new RuleRow(key));
        }
        this.list = new RuleList();
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        this.list.func_178039_p();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
        super.func_73864_a(mouseX, mouseY, button);
        // Row clicks are passed on only inside the list band (33 to height−33), so clicks on the
        // title or bottom buttons never reach rows scrolled behind them.
        if (mouseY >= 33 && mouseY < this.field_146295_m - 33) {
            this.list.func_148179_a(mouseX, mouseY, button);
        }
        // Every text field sees each click so that clicking elsewhere unfocuses it. Clicks outside
        // the band force focus off, because rows there may be scrolled out of view.
        for (RuleRow row : this.rows) {
            if (row.text != null) {
                row.text.func_146192_a(mouseX, mouseY, button);
                if (mouseY < 33 || mouseY >= this.field_146295_m - 33) {
                    row.text.func_146195_b(false);
                }
            }
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(mouseX, mouseY, state);
        this.list.func_148181_b(mouseX, mouseY, state);
    }

    @Override
    protected void func_73869_a(char character, int code) throws IOException {
        if (code == 1) {
            this.field_146297_k.func_147108_a(this.parent);
            return;
        }
        // Only the first focused field receives the key. The draft is updated only while the text
        // is valid, and Done's enabled flag is recomputed after every key.
        for (RuleRow row : this.rows) {
            if (row.text != null && row.text.func_146206_l()) {
                row.text.func_146201_a(character, code);
                if (row.valid()) {
                    this.draft.func_82764_b(row.key, row.text.func_146179_b());
                }
                break;
            }
        }
        this.done.field_146124_l = this.rows.stream().allMatch(RuleRow::valid);
    }

    @Override
    public void func_73876_c() {
        for (RuleRow row : this.rows) {
            if (row.text != null) {
                row.text.func_146178_a();
            }
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Done copies the draft only while every row is valid. A disabled Done still returns to
        // the parent.
        if (button.field_146127_k == 0 && this.done.field_146124_l) {
            this.target.func_82768_a(this.draft.func_82770_a());
        }
        if (button.field_146127_k == 0 || button.field_146127_k == 1) {
            this.field_146297_k.func_147108_a(this.parent);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        // hovered is cleared before the list draws so that rows can set it. The tooltip is drawn
        // last so it appears above the buttons.
        this.hovered = null;
        this.list.func_148128_a(mouseX, mouseY, partialTicks);
        this.func_73732_a(this.field_146289_q, I18n.func_135052_a("ffd.create.rules"),
            this.field_146294_l / 2, 12, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (this.hovered != null) {
            this.func_146279_a(this.hovered, mouseX, mouseY);
        }
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    private final class RuleList extends GuiListExtended {

        RuleList() {
            super(FFDGuiGameRules.this.field_146297_k, FFDGuiGameRules.this.field_146294_l,
                FFDGuiGameRules.this.field_146295_m, 33, FFDGuiGameRules.this.field_146295_m - 33, 30);
        }

        @Override
        protected int func_148127_b() {
            return FFDGuiGameRules.this.rows.size();
        }

        @Override
        public IGuiListEntry func_148180_b(int slotIndex) {
            return FFDGuiGameRules.this.rows.get(slotIndex);
        }

        @Override
        public int func_148139_c() {
            // Row width is capped at 420, or the screen width minus 30 when narrower. The scroll
            // bar sits at the right edge of that centered area.
            return Math.min(420, FFDGuiGameRules.this.field_146294_l - 30);
        }

        @Override
        protected int func_148137_d() {
            return (FFDGuiGameRules.this.field_146294_l + this.func_148139_c()) / 2;
        }
    }

    private final class RuleRow implements GuiListExtended.IGuiListEntry {

        final String key;
        final boolean numeric;
        final GuiButton toggle;
        final GuiButton reset;
        final GuiTextField text;

        RuleRow(String key) {
            this.key = key;
            this.numeric = FFDGuiGameRules.this.draft.func_180264_a(key,
                GameRules.ValueType.NUMERICAL_VALUE);
            boolean bool = FFDGuiGameRules.this.draft.func_180264_a(key,
                GameRules.ValueType.BOOLEAN_VALUE);
            // Exactly one of toggle and text is non-null, depending on whether the rule is
            // boolean; every row has a reset button.
            this.toggle = bool ? new GuiButton(0, 0, 0, 70, 20, this.label()) : null;
            this.reset = new GuiButton(1, 0, 0, 48, 20, I18n.func_135052_a("controls.reset"));
            this.text = bool ? null : new GuiTextField(0, FFDGuiGameRules.this.field_146289_q, 0, 0,
                70, 20);
            if (this.text != null) {
                this.text.func_146203_f(256);
                this.text.func_146180_a(FFDGuiGameRules.this.draft.func_82767_a(key));
            }
        }

        String label() {
            String value = FFDGuiGameRules.this.draft.func_82766_b(this.key) ? "options.on" : "options.off";
            return I18n.func_135052_a(value);
        }

        /**
         * Rows without a text field, and non-numeric text rows, always count as valid. Numeric
         * text must parse as an int, and only the five listed keys also require a value of 0 or
         * more. For example, "-1" fails for randomTickSpeed but passes for any other numeric key,
         * and "abc" always fails.
         */
        boolean valid() {
            if (this.text == null || !this.numeric) {
                return true;
            }
            try {
                int value = Integer.parseInt(this.text.func_146179_b());
                return !this.key.equals("randomTickSpeed") && !this.key.equals("spawnRadius")
                    && !this.key.equals("maxEntityCramming")
                    && !this.key.equals("maxCommandChainLength")
                    && !this.key.equals("playersSleepingPercentage") || value >= 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        @Override
        public void func_192634_a(int slot, int x, int y, int width, int height, int mouseX,
            int mouseY, boolean hovered, float partialTicks) {
            String translation = "ffd.gamerule." + this.key;
            // Uses the translation when one exists, otherwise the raw rule key. The label is
            // clipped to width−132: the 70-wide input starts 126 from the right edge, and reset
            // fills x+width−52 to x+width−4.
            String label = I18n.func_188566_a(translation) ? I18n.func_135052_a(translation) : this.key;
            String clipped = FFDGuiGameRules.this.field_146289_q.func_78269_a(label, width - 132);
            FFDGuiGameRules.this.field_146289_q.func_78276_b(clipped, x, y + 6, 0xFFFFFF);
            int inputX = x + width - 126;
            if (this.text != null) {
                this.text.field_146209_f = inputX;
                this.text.field_146210_g = y;
                // Red text marks an invalid value without blocking further typing.
                this.text.func_146193_g(this.valid() ? 0xFFFFFF : 0xFF5555);
                this.text.func_146194_f();
            } else {
                this.toggle.field_146128_h = inputX;
                this.toggle.field_146129_i = y;
                this.toggle.func_191745_a(FFDGuiGameRules.this.field_146297_k, mouseX, mouseY, partialTicks);
            }
            this.reset.field_146128_h = x + width - 52;
            this.reset.field_146129_i = y;
            // For text rows the typed text is compared, not the draft, so a pending invalid edit
            // still enables reset. Reset also needs the key to exist in defaults.
            String value = this.text == null ? FFDGuiGameRules.this.draft.func_82767_a(this.key)
                : this.text.func_146179_b();
            this.reset.field_146124_l = FFDGuiGameRules.this.defaults.func_82765_e(this.key)
                && !value.equals(FFDGuiGameRules.this.defaults.func_82767_a(this.key));
            this.reset.func_191745_a(FFDGuiGameRules.this.field_146297_k, mouseX, mouseY, partialTicks);
            // Hovering counts only over the label area left of the input and inside the visible
            // band, so rows under the header or footer report nothing.
            if (mouseX >= x && mouseX < inputX - 3 && mouseY >= y && mouseY < y + 20
                && mouseY >= 33 && mouseY < FFDGuiGameRules.this.field_146295_m - 33) {
                FFDGuiGameRules.this.hovered = this.key;
            }
        }

        @Override
        public boolean func_148278_a(int slot, int mouseX, int mouseY, int button, int relX,
            int relY) {
            // Only left clicks act. Returning true tells the list that the row handled the click.
            if (button != 0) {
                return false;
            }
            if (this.toggle != null && this.toggle.func_146116_c(FFDGuiGameRules.this.field_146297_k,
                mouseX, mouseY)) {
                // Flips the boolean in the draft and relabels the toggle to match.
                FFDGuiGameRules.this.draft.func_82764_b(this.key,
                    Boolean.toString(!FFDGuiGameRules.this.draft.func_82766_b(this.key)));
                this.toggle.field_146126_j = this.label();
                return true;
            }
            if (this.reset.func_146116_c(FFDGuiGameRules.this.field_146297_k, mouseX, mouseY)) {
                // Writes the default into both the draft and the widget. Done is then
                // re-validated, because a reset can clear the only invalid row.
                FFDGuiGameRules.this.draft.func_82764_b(this.key,
                    FFDGuiGameRules.this.defaults.func_82767_a(this.key));
                if (this.text != null) {
                    this.text.func_146180_a(FFDGuiGameRules.this.draft.func_82767_a(this.key));
                } else {
                    this.toggle.field_146126_j = this.label();
                }
                FFDGuiGameRules.this.done.field_146124_l =
                    FFDGuiGameRules.this.rows.stream().allMatch(RuleRow::valid);
                return true;
            }
            return false;
        }

        @Override
        public void func_192633_a(int slot, int x, int y, float partialTicks) {
        }

        @Override
        public void func_148277_b(int slot, int x, int y, int button, int relX, int relY) {
            // Passes mouse release to the row's buttons; the text field needs none.
            this.reset.func_146118_a(x, y);
            if (this.toggle != null) {
                this.toggle.func_146118_a(x, y);
            }
        }
    }
}
