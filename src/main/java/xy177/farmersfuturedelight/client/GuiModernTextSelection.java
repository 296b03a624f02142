/*
 * Draws a text-selection highlight over a rectangle in two blended passes over the same quad. The
 * first pass blends in white with the blend function the comment calls inverting, the second pass
 * blends in blue, and the state is reset afterwards.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

final class GuiModernTextSelection
{
  private GuiModernTextSelection()
  {
  }

  // Draws an inverted-color selection highlight tinted blue
  static void draw(int left, int top, int right, int bottom)
  {
    // Texturing is turned off so the quads are plain colour, and it is turned back on at the end,
    // along with a white colour.
    GlStateManager.func_179090_x();
    GlStateManager.func_179147_l();
    GlStateManager.func_179120_a(775, 769, 1, 0);
    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    quad(left, top, right, bottom);
    GlStateManager.func_179120_a(1, 1, 1, 1);
    GlStateManager.func_179131_c(0.0F, 0.0F, 1.0F, 1.0F);
    quad(left, top, right, bottom);
    GlStateManager.func_179120_a(770, 771, 1, 0);
    GlStateManager.func_179084_k();
    GlStateManager.func_179098_w();
    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
  }

  private static void quad(int left, int top, int right, int bottom)
  {
    Tessellator tessellator = Tessellator.func_178181_a();
    BufferBuilder buffer = tessellator.func_178180_c();
    // Emits the four corners as a single position-only primitive, starting at bottom-left.
    buffer.func_181668_a(7, DefaultVertexFormats.field_181705_e);
    buffer.func_181662_b(left, bottom, 0.0D).func_181675_d();
    buffer.func_181662_b(right, bottom, 0.0D).func_181675_d();
    buffer.func_181662_b(right, top, 0.0D).func_181675_d();
    buffer.func_181662_b(left, top, 0.0D).func_181675_d();
    tessellator.func_78381_a();
  }
}
