/*
 * Draws the item held in a BlockSuspiciousSediment so that it pokes out of the tile's visible
 * face, further out the higher DUSTED is. It returns early if there is no face, the item is empty,
 * the block at the position is not suspicious sediment, or DUSTED is 0. It then lights, places and
 * half-scales the item. A finally block restores the matrix and lightmap coordinates even if item
 * rendering throws.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.util.EnumFacing;

import xy177.farmersfuturedelight.common.block.BlockSuspiciousSediment;
import xy177.farmersfuturedelight.common.tile.TileEntityBrushable;

public final class RenderBrushableContents extends TileEntitySpecialRenderer<TileEntityBrushable> {
    @Override
    public void func_192841_a(
            TileEntityBrushable tile,
            double x,
            double y,
            double z,
            float partialTicks,
            int destroyStage,
            float alpha) {
        EnumFacing face = tile.visibleFace();
        if (face == null || tile.visibleItem().func_190926_b()) {
            return;
        }

        IBlockState state = tile.func_145831_w().func_180495_p(tile.func_174877_v());
        if (!(state.func_177230_c() instanceof BlockSuspiciousSediment)) {
            return;
        }
        int dusted = state.func_177229_b(BlockSuspiciousSediment.DUSTED);
        if (dusted == 0) {
            return;
        }

        // The item pokes further out of the face the more the block has been dusted
        double offset = 0.075 * dusted;
        // Example: DUSTED 2 gives offset 0.15, so positive is 0.88 and negative 0.10; DUSTED 1
        // gives 0.805 and 0.175.
        double positive = 0.73 + offset;
        double negative = 0.25 - offset;
        double offsetX =
                face == EnumFacing.EAST ? positive : face == EnumFacing.WEST ? negative : 0.5;
        // The vertical faces get an extra 0.02, and any axis the face does not point along stays
        // centred at 0.5.
        double offsetY =
                face == EnumFacing.UP ? positive + 0.02
                        : face == EnumFacing.DOWN ? negative + 0.02
                                : 0.5;
        double offsetZ =
                face == EnumFacing.SOUTH ? positive : face == EnumFacing.NORTH ? negative : 0.5;
        // Light is sampled at the block next to the visible face, not at the tile's own position.
        int light = tile.func_145831_w().func_175626_b(tile.func_174877_v().func_177972_a(face), 0);
        // The current lightmap coordinates are saved so the finally block can put them back for
        // later rendering.
        float previousLightX = OpenGlHelper.lastBrightnessX;
        float previousLightY = OpenGlHelper.lastBrightnessY;

        GlStateManager.func_179094_E();
        try {
            // The packed value is split into its low 16 bits and its high 16 bits for the two
            // lightmap coordinates.
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, light & 65535, light >> 16);
            GlStateManager.func_179137_b(x + offsetX, y + offsetY, z + offsetZ);
            // Faces on the X axis turn the item 176° about Y; all others turn it 86°.
            GlStateManager.func_179114_b(
                    face.func_176740_k() == EnumFacing.Axis.X ? 176.0F : 86.0F,
                    0.0F,
                    1.0F,
                    0.0F);
            GlStateManager.func_179152_a(0.5F, 0.5F, 0.5F);
            Minecraft.func_71410_x()
                    .func_175599_af()
                    .func_181564_a(tile.visibleItem(), ItemCameraTransforms.TransformType.FIXED);
        } finally {
            GlStateManager.func_179121_F();
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, previousLightX, previousLightY);
        }
    }
}
