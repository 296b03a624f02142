/*
 * Draws an enchanting-table book model above a lectern tile entity, turned to follow the block's
 * FACING property. Nothing is drawn when func_190926_b on the stored book returns true.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBook;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.common.block.BlockLectern;
import xy177.farmersfuturedelight.common.tile.TileEntityLectern;

public class RenderLecternBook extends TileEntitySpecialRenderer<TileEntityLectern> {
   private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/enchanting_table_book.png");
   private final ModelBook model = new ModelBook();

   public void func_192841_a(TileEntityLectern te, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {
      if (!(te.getBook()).func_190926_b()) {
         this.func_147499_a(TEXTURE);
         GlStateManager.func_179094_E();
         // The offsets centre on the block horizontally and raise the model one block plus one
         // sixteenth above the tile's origin.
         GlStateManager.func_179137_b(x + 0.5D, y + 1.0625D, z + 0.5D);
         // FACING is read from the block state at the tile's position on each frame, so the book
         // follows that property.
         EnumFacing enumfacing = te.func_145831_w().func_180495_p(te.func_174877_v()).func_177229_b(BlockLectern.FACING);
         GlStateManager.func_179114_b(-enumfacing.func_176746_e().func_185119_l(), 0.0F, 1.0F, 0.0F);
         // The tilt about z comes after the facing turn about y, and the order matters because
         // reversing it would tilt along a different axis.
         GlStateManager.func_179114_b(67.5F, 0.0F, 0.0F, 1.0F);
         GlStateManager.func_179137_b(0.0D, -0.125D, 0.0D);
         // These literal arguments give one fixed pose on every frame, independent of
         // partialTicks, and 0.0625 is one sixteenth.
         this.model.func_78088_a(null, 0.0F, 0.1F, 0.9F, 1.2F, 0.0F, 0.0625F);
         GlStateManager.func_179121_F();
      }
   }
}
