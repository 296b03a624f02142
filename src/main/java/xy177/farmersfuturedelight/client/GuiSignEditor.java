/*
 * An editing screen for either face of a standing, wall or hanging sign. It reads the four lines
 * of the chosen face, keeps them in `text` through one `GuiTextField` per line, and draws them
 * over an enlarged sign texture with a blinking cursor and a selection highlight. Keys go to the
 * focused line's field, and its contents are copied back into `text`. Closing the screen sends the
 * final lines once in a `PacketSignText`.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.block.Block;
import net.minecraft.block.BlockWallSign;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;

import org.lwjgl.input.Keyboard;

import xy177.farmersfuturedelight.common.FFDSignText;
import xy177.farmersfuturedelight.common.block.IBlockWoodSign;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.network.PacketSignText;
import xy177.farmersfuturedelight.common.tile.TileEntityHangingSign;

public final class GuiSignEditor extends GuiScreen
{
  /**
   * Scale applied only to standing and wall sign text; hanging sign text is drawn unscaled.
   */
  private static final float TEXT_SCALE = 0.9765628F;
  private final TileEntitySign sign;
  private final boolean back;
  private final boolean hanging;
  private final String[] text = new String[4];
  private final TextFormatting[] colors = new TextFormatting[4];
  private final GuiTextField[] fields = new GuiTextField[4];
  private int line;
  private int updateCount;
  /**
   * Set on the first close so the text packet goes out at most once per screen.
   */
  private boolean sent;

  public GuiSignEditor(TileEntitySign sign, boolean back)
  {
    this.sign = sign;
    this.back = back;
    this.hanging = sign instanceof TileEntityHangingSign;
    // Reads four lines from the back or front of the sign, and a missing line becomes an empty
    // string.
    ITextComponent[] components = back ? FFDSignText.getBackText(sign) : sign.field_145915_a;
    for (int index = 0; index < this.text.length; index++)
    {
      ITextComponent component = components[index];
      this.text[index] = component == null ? "" : component.func_150260_c();
      this.colors[index] = component == null ? null : component.func_150256_b().func_150215_a();
    }
  }

  @Override
  public void func_73866_w_()
  {
    Keyboard.enableRepeatEvents(true);
    this.field_146292_n.clear();
    this.field_146292_n.add(new GuiModernButton(0, this.field_146294_l / 2 - 100,
      this.field_146295_m / 4 + 144, 200, I18n.func_135052_a("gui.done")));
    for (int index = 0; index < this.fields.length; index++)
    {
      // Hanging signs allow 60 pixels per line and other signs 90; the validator below enforces
      // the pixel width, not just the length cap.
      int lineWidth = hanging ? 60 : 90;
      GuiTextField field = new GuiTextField(index, this.field_146289_q, 0, 0, lineWidth, 10);
      field.func_146203_f(90);
      // Reject input that would not fit on the sign line
      field.func_175205_a(value -> this.field_146289_q.func_78256_a(value) <= lineWidth);
      field.func_146180_a(this.text[index]);
      field.func_146195_b(index == this.line);
      this.fields[index] = field;
    }
  }

  @Override
  public void func_73876_c()
  {
    this.updateCount++;
    // Closes the screen when there is no player, when the sign fails the first check, or when the
    // player's distance value to its position is over 64.
    if (this.field_146297_k.field_71439_g == null || this.sign.func_145837_r()
      || this.field_146297_k.field_71439_g.func_174818_b(this.sign.func_174877_v()) > 64.0D)
      this.field_146297_k.func_147108_a(null);
  }

  @Override
  protected void func_146284_a(GuiButton button)
  {
    if (button.field_146127_k == 0)
      this.field_146297_k.func_147108_a(null);
  }

  @Override
  protected void func_73869_a(char typedChar, int keyCode)
  {
    // Key 1 closes the screen, and the close handler then sends the text.
    if (keyCode == 1)
      this.field_146297_k.func_147108_a(null);
    else if (keyCode == 200 || keyCode == 208 || keyCode == 28 || keyCode == 156)
    {
      // Up moves to the previous line, down and enter to the next, wrapping around
      this.fields[this.line].func_146195_b(false);
      this.line = this.line + (keyCode == 200 ? -1 : 1) & 3;
      this.fields[this.line].func_146195_b(true);
      // Moves the new line's cursor, and resetting `updateCount` makes the cursor visible at once.
      this.fields[this.line].func_146202_e();
      this.updateCount = 0;
    }
    else
    {
      this.fields[this.line].func_146201_a(typedChar, keyCode);
      // Copies the field back after each key, so `text` (what is drawn and sent) always matches
      // the field.
      this.text[this.line] = this.fields[this.line].func_146179_b();
      this.updateCount = 0;
    }
  }

  @Override
  public void func_146281_b()
  {
    Keyboard.enableRepeatEvents(false);
    if (!this.sent)
    {
      this.sent = true;
      // Sends the face flag along with the lines, so the server knows which side was edited.
      FFDNetwork.sendSignText(new PacketSignText(this.sign.func_174877_v(), this.back, this.text));
    }
  }

  @Override
  public boolean func_73868_f()
  {
    return false;
  }

  @Override
  public void func_73863_a(int mouseX, int mouseY, float partialTicks)
  {
    this.func_146276_q_();
    this.func_73732_a(this.field_146289_q, I18n.func_135052_a(this.hanging
      ? "hanging_sign.edit" : "gui.farmers_future_delight.sign.edit"), this.field_146294_l / 2, 40, 0xFFFFFF);
    Block block = this.field_146297_k.field_71441_e.func_180495_p(this.sign.func_174877_v()).func_177230_c();
    // Picks the texture by the wood name from blocks implementing `IBlockWoodSign`, and falls back
    // to "oak" for others.
    String wood = block instanceof IBlockWoodSign ? ((IBlockWoodSign) block).getWoodName() : "oak";
    this.field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("farmers_future_delight",
      "textures/gui/" + (this.hanging ? "hanging_signs/" : "signs/") + wood + ".png"));
    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    GlStateManager.func_179094_E();
    float signY = this.hanging ? 125.0F : 90.0F;
    GlStateManager.func_179109_b(this.field_146294_l / 2.0F, signY + (this.hanging ? -13.0F : 27.0F), 0.0F);
    if (this.hanging)
    {
      GlStateManager.func_179152_a(4.5F, 4.5F, 1.0F);
      this.func_146110_a(-8, -8, 0, 0, 16, 16, 16, 16);
    }
    else
    {
      GlStateManager.func_179152_a(3.9F, 3.9F, 1.0F);
      // Wall signs draw only the top 12 of the texture's 26 rows, the board without the post.
      this.func_146110_a(-12, -13, 0, 0, 24, block instanceof BlockWallSign ? 12 : 26, 24, 26);
    }
    GlStateManager.func_179121_F();
    GlStateManager.func_179094_E();
    GlStateManager.func_179109_b(this.field_146294_l / 2.0F, signY, 0.0F);
    if (!this.hanging)
      GlStateManager.func_179152_a(TEXT_SCALE, TEXT_SCALE, 1.0F);

    int lineHeight = this.hanging ? 9 : 10;
    for (int index = 0; index < this.text.length; index++)
    {
      int left = -this.field_146289_q.func_78256_a(this.text[index]) / 2;
      // Centres the four lines on `signY`: offsets are -2, -1, 0 and 1 line heights.
      int top = (index - this.text.length / 2) * lineHeight;
      boolean glowing = FFDSignText.isGlowing(this.sign, this.back);
      int dyeColor = FFDSignText.getTextColor(this.sign, this.back);
      // The cursor and underscore use the dye colour on glowing text and the darkened colour
      // otherwise, to match the drawn text.
      int color = glowing ? dyeColor : SignTextRendering.darkColor(dyeColor, false);
      SignTextRendering.draw(this.field_146289_q, this.text[index], left, top, dyeColor, glowing, true);
      if (index == this.line)
      {
        int cursor = this.fields[index].func_146198_h();
        int selection = this.fields[index].func_146186_n();
        int cursorX = left + this.field_146289_q.func_78256_a(this.text[index].substring(0, cursor));
        // Blink the cursor every six ticks
        if (this.updateCount / 6 % 2 == 0)
        {
          // Inside the text a one-pixel bar is drawn; at the end an underscore is drawn.
          if (cursor < this.text[index].length())
            this.func_73734_a(cursorX, top, cursorX + 1, top + lineHeight, 0xFF000000 | color);
          else
            this.field_146289_q.func_78276_b("_", cursorX, top, color);
        }
        if (cursor != selection)
        {
          int selectionX = left + this.field_146289_q.func_78256_a(this.text[index].substring(0, selection));
          // Orders the two x positions so the highlight is correct whichever way the selection was
          // made.
          GuiModernTextSelection.draw(Math.min(cursorX, selectionX), top,
            Math.max(cursorX, selectionX), top + lineHeight);
        }
      }
    }
    GlStateManager.func_179121_F();
    super.func_73863_a(mouseX, mouseY, partialTicks);
  }
}
