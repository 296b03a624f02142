/*
 * Implements the client screen for editing a jigsaw tile: six text fields (pool, name, target,
 * final state, and two priorities), a joint toggle, a levels slider and a keep-jigsaws toggle. The
 * constructor loads the tile's definition into `values`, and `initGui` rebuilds every widget from
 * it. `validateFields` runs after each rebuild and each key press, and it enables Done and
 * Generate only while every field parses. Either button turns the fields into a fresh tag through
 * `definition()` and sends it in a `PacketJigsawEdit`. Generate also sets the generate flag and
 * passes along the keep flag and the slider level.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.client.config.GuiSlider;

import org.lwjgl.input.Keyboard;

import xy177.farmersfuturedelight.common.block.BlockJigsaw;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.network.PacketJigsawEdit;
import xy177.farmersfuturedelight.common.tile.TileEntityJigsaw;
import xy177.farmersfuturedelight.common.worldgen.FFDJigsawPlacement;

public final class GuiJigsawEditor extends GuiScreen
{
	/**
	 * Each index here matches the index in `fields`; the first four are stored as strings, and the
	 * last two are parsed as integers by `definition()` and `validateFields`.
	 */
	private static final String[] KEYS = {"pool", "name", "target", "final_state", 
			"selection_priority", "placement_priority"};

	private final TileEntityJigsaw tile;
	private final NBTTagCompound values;
	private final GuiTextField[] fields = new GuiTextField[KEYS.length];
	private GuiButton done;
	private GuiButton generate;
	private GuiSlider levels;
	private int levelsValue;
	private boolean aligned;
	private boolean keepJigsaws = true;
	/**
	 * Set in `initGui`; it decides whether the joint button and its label exist on screen.
	 */
	private boolean jointVisible;

	public GuiJigsawEditor(TileEntityJigsaw tile)
	{
		this.tile = tile;
		this.values = tile.getDefinition();
		// priorities are edited as text, so store them as strings while the screen is open
		values.func_74778_a("selection_priority", Integer.toString(values.func_74762_e("selection_priority")));
		values.func_74778_a("placement_priority", Integer.toString(values.func_74762_e("placement_priority")));
		// Only the exact string "aligned" gives true; a missing or different joint value falls
		// back to rollable.
		aligned = "aligned".equals(values.func_74779_i("joint"));
	}

	@Override
	public void func_73866_w_()
	{
		// keep the current input when the screen is rebuilt (e.g. on resize)
		if(levels != null)
			levelsValue = levels.getValueInt();
		// On the first init every field is null, so `values` keeps the constructor's contents; on
		// later rebuilds the typed text is saved back so the new fields below reread it.
		for(int i = 0; i < fields.length; ++i)
			if(fields[i] != null)
				values.func_74778_a(KEYS[i], fields[i].func_146179_b());
		field_146292_n.clear();
		for(int i = 0; i < fields.length; ++i)
		{
			// Fields 0-3 are stacked 300 wide at y 20, 55, 90 and 125; fields 4 and 5 are 98 wide
			// on row 160 at x offsets -153 and -153+103 = -50.
			int x = i < 4 ? (field_146294_l / 2 - 153) : (field_146294_l / 2 - 153 + (i - 4) * 103);
			int y = i < 4 ? (20 + i * 35) : 160;
			int width = i < 4 ? 300 : 98;
			GuiTextField field = new GuiTextField(i, field_146289_q, x, y, width, 20);
			// The three ids allow 128 characters, the final state allows 256, and each priority
			// allows 3, e.g. "999" or "-99".
			field.func_146203_f(i < 3 ? 128 : (i == 3 ? 256 : 3));
			field.func_146180_a(values.func_74779_i(KEYS[i]));
			field.func_146195_b(i == 0);
			fields[i] = field;
		}
		// the joint type only matters for jigsaws facing up or down
		jointVisible = tile.func_145831_w() != null
				&& tile.func_145831_w().func_180495_p(tile.func_174877_v())
						.func_177229_b(BlockJigsaw.ORIENTATION).front.func_176740_k() == EnumFacing.Axis.Y;
		// The joint button sits on the priority row to the right of field 5, and is hidden and
		// disabled when the jigsaw is not vertical.
		GuiButton jointButton = new GuiButton(2, field_146294_l / 2 + 54, 160, 100, 20, jointText());
		jointButton.field_146125_m = jointVisible;
		jointButton.field_146124_l = jointVisible;
		field_146292_n.add(jointButton);
		// The slider gives whole numbers 0-20 and starts at `levelsValue` (0 the first time); its
		// handler is empty because the value is only read when the packet is sent.
		levels = new GuiSlider(5, field_146294_l / 2 - 154, 185, 100, 20, I18n.func_135052_a("gui.farmers_future_delight.jigsaw.levels", new Object[0]) + ": ", "", 0, 20, levelsValue, false, true, slider ->
			{
			});
		field_146292_n.add(levels);
		field_146292_n.add(new GuiButton(3, field_146294_l / 2 - 50, 185, 100, 20, keepText()));
		generate = func_189646_b(new GuiButton(1, field_146294_l / 2 + 54, 185, 100, 20, I18n.func_135052_a("gui.farmers_future_delight.jigsaw.generate", new Object[0])));
		done = func_189646_b(new GuiButton(0, field_146294_l / 2 - 154, 210, 150, 20, I18n.func_135052_a("gui.done", new Object[0])));
		func_189646_b(new GuiButton(4, field_146294_l / 2 + 4, 210, 150, 20, I18n.func_135052_a("gui.cancel", new Object[0])));
		// This must run after `done` and `generate` are assigned above, because it writes to both.
		validateFields();
	}

	private String jointText()
	{
		return I18n.func_135052_a("gui.farmers_future_delight.jigsaw." + (aligned ? "aligned" : "rollable"),
				new Object[0]);
	}

	private String keepText()
	{
		return I18n.func_135052_a("gui.farmers_future_delight.jigsaw.keep", new Object[0]) + ": "
				+ I18n.func_135052_a(keepJigsaws ? "options.on" : "options.off", new Object[0]);
	}

	@Override
	public void func_73876_c()
	{
		for(GuiTextField field : fields)
			field.func_146178_a();
	}

	/**
	 * `parseInt` would throw here on a bad priority, so this is reached only through an enabled
	 * button, that is, after `validateFields` has passed.
	 */
	private NBTTagCompound definition()
	{
		NBTTagCompound tag = new NBTTagCompound();
		for(int i = 0; i < 4; ++i)
			tag.func_74778_a(KEYS[i], fields[i].func_146179_b());
		tag.func_74768_a("selection_priority", Integer.parseInt(fields[4].func_146179_b()));
		tag.func_74768_a("placement_priority", Integer.parseInt(fields[5].func_146179_b()));
		tag.func_74778_a("joint", aligned ? "aligned" : "rollable");
		return tag;
	}

	private void validateFields()
	{
		boolean valid = true;
		try
		{
			// `NumberFormatException` extends `IllegalArgumentException`, so a bad priority, an
			// empty id or an `IllegalArgumentException` from `parseFinalState` all land in the
			// catch; other exception types are not caught.
			for(int i = 0; i < 3; ++i)
				if(fields[i].func_146179_b().isEmpty())
					throw new IllegalArgumentException();
				else
					new ResourceLocation(fields[i].func_146179_b());
			FFDJigsawPlacement.parseFinalState(fields[3].func_146179_b());
			Integer.parseInt(fields[4].func_146179_b());
			Integer.parseInt(fields[5].func_146179_b());
		}
		catch(IllegalArgumentException e)
		{
			valid = false;
		}
		done.field_146124_l = valid;
		generate.field_146124_l = valid;
	}

	@Override
	protected void func_146284_a(GuiButton button)
	{
		// Button ids: 0 Done, 1 Generate, 2 joint, 3 keep, 4 Cancel; the two toggles only flip
		// local state and relabel the button.
		if(button.field_146127_k == 2)
		{
			aligned = !aligned;
			button.field_146126_j = jointText();
		}
		else if(button.field_146127_k == 3)
		{
			keepJigsaws = !keepJigsaws;
			button.field_146126_j = keepText();
		}
		else if(button.field_146127_k == 4)
			field_146297_k.func_147108_a(null);
		else if((button.field_146127_k == 0 || button.field_146127_k == 1) && button.field_146124_l)
		{
			FFDNetwork.editJigsaw(new PacketJigsawEdit(tile.func_174877_v(), definition(),
					button.field_146127_k == 1, keepJigsaws, levels.getValueInt()));
			field_146297_k.func_147108_a(null);
		}
	}

	@Override
	protected void func_73869_a(char typedChar, int keyCode) throws IOException
	{
		if(keyCode == Keyboard.KEY_TAB)
		{
			// With several fields focused, the last one wins; with none, `current` is -1, so Tab
			// goes to field 0 and Shift+Tab gives `floorMod(-2, 6)` = 4, while Shift+Tab from
			// field 0 gives 5.
			int current = -1;
			for(int i = 0; i < fields.length; ++i)
			{
				if(fields[i].func_146206_l())
					current = i;
				fields[i].func_146195_b(false);
			}
			int next = Math.floorMod(current + (func_146272_n() ? -1 : 1), fields.length);
			fields[next].func_146195_b(true);
		}
		else if(keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER)
		{
			// Enter acts like Done only while the form is valid.
			if(done.field_146124_l)
				func_146284_a(done);
		}
		else
		{
			// Unfocused fields ignore the key, and `super` still handles Escape to close the
			// screen.
			for(GuiTextField field : fields)
				field.func_146201_a(typedChar, keyCode);
			super.func_73869_a(typedChar, keyCode);
		}
		// Revalidates after every key, including Tab and Enter, so the button states always match
		// the text.
		validateFields();
	}

	@Override
	protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException
	{
		// Buttons get the click first; then each field updates its focus from the click position.
		super.func_73864_a(mouseX, mouseY, button);
		for(GuiTextField field : fields)
			field.func_146192_a(mouseX, mouseY, button);
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks)
	{
		func_146276_q_();
		for(int i = 0; i < fields.length; ++i)
		{
			// Each label is drawn 10 pixels above its field: y 10, 45, 80 and 115 for the first
			// four fields, and 150 for the priority row.
			func_73731_b(field_146289_q, I18n.func_135052_a("gui.farmers_future_delight.jigsaw." + KEYS[i], new Object[0]),
					fields[i].field_146209_f, i < 4 ? 10 + i * 35 : 150, 10526880);
			fields[i].func_146194_f();
		}
		if(jointVisible)
			func_73731_b(field_146289_q, I18n.func_135052_a("gui.farmers_future_delight.jigsaw.joint", new Object[0]),
					field_146294_l / 2 + 53, 150, 10526880);
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}

	@Override
	public boolean func_73868_f()
	{
		// Returning false keeps the game running while this screen is open.
		return false;
	}
}
