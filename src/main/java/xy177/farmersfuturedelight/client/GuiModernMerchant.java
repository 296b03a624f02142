/*
 * Replaces the plain merchant screen with a wider trade screen: a scrollable list of up to seven
 * offer rows on the left, with the slots moved right. `receive` takes each state packet and either
 * refreshes an open instance through `update` or builds one from the open `GuiMerchant` it
 * replaces. `update` is the single place where `state`, `offers`, `selection` and `scroll` are
 * reset and clamped, and the drawing and input methods read them. Row index plus `scroll` is the
 * offer index everywhere, and the per-offer NBT under "Recipes" is read at that same index.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiMerchant;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.IMerchant;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.ContainerMerchant;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;

import org.lwjgl.input.Mouse;

import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.network.PacketMerchantState;

public final class GuiModernMerchant extends GuiContainer
{
  private static final ResourceLocation BACKGROUND = new ResourceLocation("farmers_future_delight",
    "textures/gui/container/modern_villager.png");
  /**
   * Experience totals where each level starts, indexed by level: level `n` spans `LEVEL_XP[n-1]`
   * to `LEVEL_XP[n]`, so only levels 1 to 4 have a span.
   */
  private static final int[] LEVEL_XP = { 0, 10, 70, 150, 250 };

  private final IMerchant merchant;
  /**
   * Last packet received; its offer NBT also carries the `ffdBaseCost` and `ffdExperience` values
   * that `MerchantRecipe` does not hold.
   */
  private PacketMerchantState state;
  private MerchantRecipeList offers;
  /**
   * Index into `offers` of the chosen trade, kept within 0..size-1 by `update` and set by clicks.
   */
  private int selection;
  /**
   * Index of the first visible row, kept within 0..size-7 (0 when seven or fewer offers).
   */
  private int scroll;
  /**
   * True from a press on the scroller track until any mouse release, so drags anywhere move the
   * list.
   */
  private boolean dragging;

  private GuiModernMerchant(GuiMerchant original, PacketMerchantState state)
  {
    // Reuses the replaced screen's container, so the slots and any items in them carry over.
    super(original.field_147002_h);
    this.merchant = original.func_147035_g();
    // Width 276 covers the 100-pixel trade list plus the shifted slot area; height 166 stays as it
    // was.
    this.field_146999_f = 276;
    this.field_147000_g = 166;
    // Shift all slots right to make room for the trade list; the three trade slots also move up
    for (int index = 0; index < this.field_147002_h.field_75151_b.size(); index++)
    {
      Slot slot = this.field_147002_h.field_75151_b.get(index);
      // Every slot shifts 100 pixels right; only the first three indices are also raised 16
      // pixels.
      slot.field_75223_e += 100;
      if (index < 3)
        slot.field_75221_f -= 16;
    }
    update(state);
  }

  public static void receive(PacketMerchantState packet)
  {
    Minecraft client = Minecraft.func_71410_x();
    // A packet for any window other than the player's open container is ignored, so stale packets
    // can't alter a newer screen.
    if (client.field_71439_g == null || client.field_71439_g.field_71070_bA.field_75152_c != packet.getWindowId())
      return;

    // An open instance is refreshed in place, which keeps `selection`, `scroll` and the moved
    // slots.
    if (client.field_71462_r instanceof GuiModernMerchant)
      ((GuiModernMerchant) client.field_71462_r).update(packet);
    else if (client.field_71462_r != null && client.field_71462_r.getClass() == GuiMerchant.class)
    {
      // Replace the vanilla merchant screen with this one
      GuiModernMerchant screen = new GuiModernMerchant((GuiMerchant) client.field_71462_r, packet);
      client.func_147108_a(screen);
      // Runs after the new screen is installed and passes the client player back to the merchant.
      screen.merchant.func_70932_a_(client.field_71439_g);
    }
  }

  private void update(PacketMerchantState packet)
  {
    this.state = packet;
    // Rebuilds the recipe list from the packet's NBT on every update, so `offers` always matches
    // `state`.
    this.offers = new MerchantRecipeList(packet.getOffers());
    this.merchant.func_70930_a(this.offers);
    // Clamps against the new size. Example: selection 9 with 5 offers becomes 4; with 0 offers
    // both bounds are 0.
    this.selection = MathHelper.func_76125_a(this.selection, 0, Math.max(0, this.offers.size() - 1));
    // With 10 offers the largest scroll is 3, so rows 3..9 fill the seven visible rows.
    this.scroll = MathHelper.func_76125_a(this.scroll, 0, Math.max(0, this.offers.size() - 7));
    ((ContainerMerchant) this.field_147002_h).func_75175_c(this.selection);
  }

  @Override
  public void func_73863_a(int mouseX, int mouseY, float partialTicks)
  {
    this.func_146276_q_();
    super.func_73863_a(mouseX, mouseY, partialTicks);
    this.func_191948_b(mouseX, mouseY);

    int localX = mouseX - this.field_147003_i;
    int localY = mouseY - this.field_147009_r;
    // Rows are 20 pixels tall starting at y 18. The `localY >= 18` test is needed because integer
    // division would put y 10 in row 0.
    int row = (localY - 18) / 20;
    if (localY >= 18 && row < 7 && row + this.scroll < this.offers.size())
    {
      MerchantRecipe offer = this.offers.get(row + this.scroll);
      // The first cost column is wider (10 to 35) because a discounted row draws two stacks there,
      // at x 10 and x 24.
      ItemStack hovered = localX >= 10 && localX < 35 ? offer.func_77394_a()
        : (localX >= 40 && localX < 57 ? offer.func_77396_b()
        : (localX >= 73 && localX < 90 ? offer.func_77397_d() : ItemStack.field_190927_a));
      if (!hovered.func_190926_b())
        this.func_146285_a(hovered, mouseX, mouseY);
    }

    // The extra tooltip covers roughly the out-of-stock sprite drawn at 182..210 by 35..56, and
    // only while progress is shown.
    if (!this.offers.isEmpty() && this.offers.get(this.selection).func_82784_g() && this.state.showsProgress()
      && localX >= 186 && localX < 208 && localY >= 35 && localY < 56)
      this.func_146279_a(I18n.func_135052_a("ffd.merchant.deprecated"), mouseX, mouseY);
  }

  @Override
  protected void func_146979_b(int mouseX, int mouseY)
  {
    String title = this.merchant.func_145748_c_().func_150260_c();
    // The level suffix is added only for levels 1 to 5, since the key is built from the level
    // number.
    if (this.state.showsProgress() && this.state.getLevel() >= 1 && this.state.getLevel() <= 5)
      title = I18n.func_135052_a("ffd.merchant.title", title,
        I18n.func_135052_a("ffd.merchant.level." + this.state.getLevel()));
    // Centres the title on x 187, the middle of the shifted slot area; the trades label is centred
    // on x 48, over the list.
    this.field_146289_q.func_78276_b(title, 187 - this.field_146289_q.func_78256_a(title) / 2, 6, 0x404040);
    String trades = I18n.func_135052_a("ffd.merchant.trades");
    this.field_146289_q.func_78276_b(trades, 48 - this.field_146289_q.func_78256_a(trades) / 2, 6, 0x404040);
    this.field_146289_q.func_78276_b(I18n.func_135052_a("container.inventory"), 107, 72, 0x404040);
  }

  @Override
  protected void func_146976_a(float partialTicks, int mouseX, int mouseY)
  {
    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    this.field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
    // The background sheet is 512 by 256 and only its top-left 276 by 166 region is drawn.
    this.func_146110_a(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g,
      512, 256);

    boolean canScroll = this.offers.size() > 7;
    // Maps scroll onto 113 pixels of travel, which is the 140-pixel track minus the 27-pixel
    // handle. Example: 10 offers and scroll 3 give 113, the bottom.
    int handle = canScroll ? (int) (113.0F * this.scroll / (this.offers.size() - 7)) : 0;
    this.sprite(canScroll ? "scroller" : "scroller_disabled", this.field_147003_i + 94, this.field_147009_r + 18 + handle,
      6, 27);
    if (!this.offers.isEmpty() && this.offers.get(this.selection).func_82784_g())
      this.sprite("out_of_stock", this.field_147003_i + 182, this.field_147009_r + 35, 28, 21);
    this.drawExperience();

    // The NBT list is in the same order as `offers`, so `row + scroll` reads the matching entry.
    NBTTagList metadata = this.state.getOffers().func_150295_c("Recipes", 10);
    for (int row = 0; row < 7 && row + this.scroll < this.offers.size(); row++)
    {
      int top = this.field_147009_r + 18 + row * 20;
      boolean hovered = mouseX >= this.field_147003_i + 5 && mouseX < this.field_147003_i + 93
        && mouseY >= top && mouseY < top + 20;
      this.drawButton(this.field_147003_i + 5, top, hovered);

      MerchantRecipe offer = this.offers.get(row + this.scroll);
      ItemStack cost = offer.func_77394_a();
      ItemStack base = cost.func_77946_l();
      // `base` is a copy of the cost with its count set to the undiscounted price, so comparing
      // counts detects a discount.
      base.func_190920_e(metadata.func_150305_b(row + this.scroll).func_74762_e("ffdBaseCost"));
      int itemY = top + 1;
      RenderHelper.func_74520_c();
      this.field_146296_j.func_180450_b(cost, this.field_147003_i + 10, itemY);
      if (base.func_190916_E() == cost.func_190916_E())
        this.field_146296_j.func_180453_a(this.field_146289_q, cost, this.field_147003_i + 10, itemY, null);
      else
      {
        // Show the undiscounted count next to the discounted one
        this.field_146296_j.func_180453_a(this.field_146289_q, base, this.field_147003_i + 10, itemY,
          base.func_190916_E() == 1 ? "1" : null);
        this.field_146296_j.func_180453_a(this.field_146289_q, cost, this.field_147003_i + 24, itemY,
          cost.func_190916_E() == 1 ? "1" : null);
      }
      this.renderStack(offer.func_77396_b(), this.field_147003_i + 40, itemY);
      this.renderStack(offer.func_77397_d(), this.field_147003_i + 73, itemY);
      RenderHelper.func_74518_a();
      if (base.func_190916_E() != cost.func_190916_E())
        this.sprite("discount_strikethrough", this.field_147003_i + 17, itemY + 12, 9, 2);
      this.sprite(offer.func_82784_g() ? "trade_arrow_out_of_stock" : "trade_arrow",
        this.field_147003_i + 60, itemY + 3, 10, 9);
    }
  }

  private void renderStack(ItemStack stack, int left, int top)
  {
    if (stack.func_190926_b())
      return;
    this.field_146296_j.func_180450_b(stack, left, top);
    this.field_146296_j.func_180453_a(this.field_146289_q, stack, left, top, null);
  }

  private void drawExperience()
  {
    int level = this.state.getLevel();
    // Draws nothing at level 5, because `LEVEL_XP` has no next threshold there, nor outside 1..4.
    if (!this.state.showsProgress() || level < 1 || level >= 5 || this.offers.isEmpty())
      return;

    int left = this.field_147003_i + 136;
    int top = this.field_147009_r + 16;
    this.sprite("experience_bar_background", left, top, 102, 5);
    // Pixels per experience point. Example: level 2 spans 10 to 70, so scale is 1.7 and 40
    // experience fills floor(30 × 1.7) = 51 pixels.
    float scale = 102.0F / (LEVEL_XP[level] - LEVEL_XP[level - 1]);
    int width = MathHelper.func_76125_a(MathHelper.func_76141_d((this.state.getExperience() - LEVEL_XP[level - 1])
      * scale), 0, 102);
    this.bindSprite("experience_bar_current");
    this.func_146110_a(left, top, 0, 0, width, 5, 102, 5);

    // Preview the experience the selected trade would give when a result is present
    int gain = this.field_147002_h.func_75139_a(2).func_75216_d()
      ? this.state.getOffers().func_150295_c("Recipes", 10).func_150305_b(this.selection).func_74762_e("ffdExperience") : 0;
    // The preview fills only the space left in the bar. Example: with width 51 and 10 experience
    // gained, the preview is floor(17) = 17 pixels.
    int future = Math.min(102 - width, MathHelper.func_76141_d(gain * scale));
    if (future > 0)
    {
      this.bindSprite("experience_bar_result");
      // Uses the current width as the texture x, so the preview strip lines up with the same part
      // of the sprite.
      this.func_146110_a(left + width, top, width, 0, future, 5, 102, 5);
    }
  }

  private void drawButton(int left, int top, boolean hovered)
  {
    this.field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("farmers_future_delight",
      "textures/gui/sprites/widget/button" + (hovered ? "_highlighted" : "") + ".png"));
    // Builds an 88-pixel button from the left 44 and right 44 pixels of a 200-wide texture,
    // leaving out the middle.
    this.func_146110_a(left, top, 0, 0, 44, 20, 200, 20);
    this.func_146110_a(left + 44, top, 156, 0, 44, 20, 200, 20);
  }

  private void sprite(String name, int left, int top, int width, int height)
  {
    this.bindSprite(name);
    // Texture size equals draw size, so each sprite file is drawn whole at 1:1.
    this.func_146110_a(left, top, 0, 0, width, height, width, height);
  }

  private void bindSprite(String name)
  {
    // Resets the colour to white so that an earlier tint doesn't carry over into the sprite.
    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    this.field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("farmers_future_delight",
      "textures/gui/sprites/container/villager/" + name + ".png"));
  }

  @Override
  protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException
  {
    int left = mouseX - this.field_147003_i;
    int top = mouseY - this.field_147009_r;
    // The list area is 5..93 wide and 18..158 tall, exactly seven 20-pixel rows.
    if (mouseButton == 0 && left >= 5 && left < 93 && top >= 18 && top < 158)
    {
      int index = (top - 18) / 20 + this.scroll;
      if (index < this.offers.size())
      {
        this.selection = index;
        ((ContainerMerchant) this.field_147002_h).func_75175_c(index);
        FFDNetwork.selectMerchantTrade(this.field_147002_h.field_75152_c, index);
        this.field_146297_k.func_147118_V().func_147682_a(
          PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1.0F));
      }
    }
    else if (mouseButton == 0 && this.offers.size() > 7 && left >= 94 && left < 100 && top >= 18 && top <= 158)
    {
      this.dragging = true;
      moveScroller(mouseY);
    }
    else
      super.func_73864_a(mouseX, mouseY, mouseButton);
  }

  @Override
  protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick)
  {
    if (this.dragging)
      moveScroller(mouseY);
    else
      super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
  }

  @Override
  protected void func_146286_b(int mouseX, int mouseY, int mouseButton)
  {
    this.dragging = false;
    super.func_146286_b(mouseX, mouseY, mouseButton);
  }

  private void moveScroller(int mouseY)
  {
    // Centres the 27-pixel handle on the cursor (13.5 is half its height) and maps the 113-pixel
    // travel onto scroll positions. Example: with 15 offers, a cursor 56.5 pixels below the
    // handle's top centre gives round(0.5 × 8) = 4.
    this.scroll = MathHelper.func_76125_a(Math.round((mouseY - this.field_147009_r - 18 - 13.5F) / 113.0F
      * (this.offers.size() - 7)), 0, Math.max(0, this.offers.size() - 7));
  }

  @Override
  public void func_146274_d() throws IOException
  {
    super.func_146274_d();
    int wheel = Mouse.getEventDWheel();
    if (wheel != 0 && this.offers.size() > 7)
      this.scroll = MathHelper.func_76125_a(this.scroll - Integer.signum(wheel), 0, this.offers.size() - 7);
  }
}
