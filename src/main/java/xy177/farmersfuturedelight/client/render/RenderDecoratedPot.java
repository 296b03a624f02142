/*
 * Draws a decorated pot as four textured side panels, a top and bottom quad from the base texture,
 * and a small rim model. The same drawing path serves both the placed block and the held item. The
 * block path rotates the pot to its FACING, then applies a wobble animation whose shape depends on
 * whether the last insertion succeeded. Each side's texture is resolved from the sherd item in
 * that slot, with results cached per item. Every matrix push is paired with a pop in a finally
 * block, so the GL matrix stack stays balanced even if drawing throws.
 */
package xy177.farmersfuturedelight.client.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.tileentity.TileEntityItemStackRenderer;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.block.BlockDecoratedPot;
import xy177.farmersfuturedelight.common.tile.TileEntityDecoratedPot;

public final class RenderDecoratedPot extends TileEntitySpecialRenderer<TileEntityDecoratedPot> {
    /**
     * This is the half-width of the pot body in blocks (7/16), so each panel spans 14/16 of a
     * block, centered on the pot's axis.
     */
    private static final float EDGE = 0.4375F;
    private static final ResourceLocation BASE = texture("decorated_pot_base");
    private static final ResourceLocation BLANK = texture("decorated_pot_side");
    /**
     * This cache is shared by all pots and is never cleared. It also stores BLANK for items that
     * have no pattern, so each item's registry name is checked only once.
     */
    private static final Map<Item, ResourceLocation> PATTERNS = new HashMap<>();
    private static final PotRim RIM = new PotRim();

    @Override
    public void func_192841_a(TileEntityDecoratedPot pot, double x, double y, double z, float partialTicks,
            int destroyStage, float alpha) {
        GlStateManager.func_179094_E();
        try {
            GlStateManager.func_179137_b(x + 0.5D, y, z + 0.5D);
            // Turns the pot by 180 degrees minus the facing's horizontal angle, so the decoration
            // in slot 3, drawn at yaw 0, lines up with the block's facing.
            GlStateManager.func_179114_b(180.0F - pot.func_145831_w().func_180495_p(pot.func_174877_v())
                    .func_177229_b(BlockDecoratedPot.FACING).func_185119_l(), 0.0F, 1.0F, 0.0F);
            tilt(pot.wobbleProgress(partialTicks), pot.lastInsertionSucceeded());
            drawPot(pot.getDecorations());
        } finally {
            GlStateManager.func_179121_F();
        }
    }

    /**
     * Once progress reaches 1 the pot is drawn upright. A successful insertion gives a small nod
     * about X and a sway about Z. A failed one gives a yaw shake whose size fades as progress
     * grows.
     */
    private static void tilt(float progress, boolean success) {
        if (progress >= 1.0F) {
            return;
        }
        // This is 180/π, which converts radians to the degrees that the rotate calls expect.
        final float degrees = 57.295776F;
        final float radians = progress * (float) Math.PI;
        if (success) {
            final float amplitude = degrees / 64.0F;
            final float sine = radians * 2.0F;
            // For a success at progress 0.5: radians = π/2 and sine = π. The X angle is -1.5 ×
            // (cos π + 0.5) × sin(π/2) × 0.895 ≈ 0.67°, and the Z angle is sin π × 0.895 = 0°.
            GlStateManager.func_179114_b(-1.5F * (MathHelper.func_76134_b(sine) + 0.5F)
                    * MathHelper.func_76126_a(radians) * amplitude, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179114_b(MathHelper.func_76126_a(sine) * amplitude, 0.0F, 0.0F, 1.0F);
        } else {
            // For a failure at progress 0.5: sin(1.5π) = -1, giving 1 × 0.5 × 57.3 / 8 ≈ 3.58°
            // about Y. At progress 0 the angle starts at 0.
            GlStateManager.func_179114_b(-MathHelper.func_76126_a(radians * 3.0F) * (1.0F - progress) * degrees
                    / 8.0F, 0.0F, 1.0F, 0.0F);
        }
    }

    /**
     * The list needs at least four entries. Slots 3, 0, 1 and 2 go to yaws 0, 180, -90 and 90.
     * Each panel binds its own texture, so BASE must be rebound before the lids and rim.
     */
    private static void drawPot(List<ItemStack> decorations) {
        drawPanel(decorations.get(3), 0.0F);
        drawPanel(decorations.get(0), 180.0F);
        drawPanel(decorations.get(1), -90.0F);
        drawPanel(decorations.get(2), 90.0F);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(BASE);
        drawLids();
        GlStateManager.func_179094_E();
        try {
            // Moving up one block and flipping about X puts the rim model's negative-Y boxes above
            // the pot's top at y = 1.
            GlStateManager.func_179109_b(0.0F, 1.0F, 0.0F);
            GlStateManager.func_179114_b(180.0F, 1.0F, 0.0F, 0.0F);
            RIM.render();
        } finally {
            GlStateManager.func_179121_F();
        }
    }

    private static void drawPanel(ItemStack stack, float yaw) {
        // The texture is bound before the quad is built, because the draw below uses whatever
        // texture is currently bound.
        Minecraft.func_71410_x().func_110434_K().func_110577_a(patternTexture(stack));
        GlStateManager.func_179094_E();
        try {
            GlStateManager.func_179114_b(yaw, 0.0F, 1.0F, 0.0F);
            final Tessellator tessellator = Tessellator.func_178181_a();
            final BufferBuilder buffer = tessellator.func_178180_c();
            // Mode 7 is GL_QUADS. Each vertex below gives its position, texture coordinate and
            // normal in that order, followed by endVertex.
            buffer.func_181668_a(7, DefaultVertexFormats.field_181710_j);
            // The quad sits on the plane z = EDGE facing +Z. U runs from 1/16 to 15/16, which
            // trims a one-pixel border on a 16-pixel-wide texture. V is 1 at the bottom edge, so
            // the image stands upright.
            buffer.func_181662_b(-EDGE, 0.0D, EDGE).func_187315_a(0.0625D, 1.0D)
                    .func_181663_c(0.0F, 0.0F, 1.0F).func_181675_d();
            buffer.func_181662_b(EDGE, 0.0D, EDGE).func_187315_a(0.9375D, 1.0D)
                    .func_181663_c(0.0F, 0.0F, 1.0F).func_181675_d();
            buffer.func_181662_b(EDGE, 1.0D, EDGE).func_187315_a(0.9375D, 0.0D)
                    .func_181663_c(0.0F, 0.0F, 1.0F).func_181675_d();
            buffer.func_181662_b(-EDGE, 1.0D, EDGE).func_187315_a(0.0625D, 0.0D)
                    .func_181663_c(0.0F, 0.0F, 1.0F).func_181675_d();
            tessellator.func_78381_a();
        } finally {
            GlStateManager.func_179121_F();
        }
    }

    /**
     * Draws the top face at y = 1 with an upward normal and the bottom face at y = 0 with a
     * downward normal. Both faces use the same region of BASE. The bottom face lists its corners
     * in the opposite order, so its front faces down.
     */
    private static void drawLids() {
        final Tessellator tessellator = Tessellator.func_178181_a();
        final BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181710_j);
        buffer.func_181662_b(-EDGE, 1.0D, EDGE).func_187315_a(0.0D, 0.84375D).func_181663_c(0.0F, 1.0F, 0.0F).func_181675_d();
        buffer.func_181662_b(EDGE, 1.0D, EDGE).func_187315_a(0.4375D, 0.84375D).func_181663_c(0.0F, 1.0F, 0.0F).func_181675_d();
        buffer.func_181662_b(EDGE, 1.0D, -EDGE).func_187315_a(0.4375D, 0.40625D).func_181663_c(0.0F, 1.0F, 0.0F).func_181675_d();
        buffer.func_181662_b(-EDGE, 1.0D, -EDGE).func_187315_a(0.0D, 0.40625D).func_181663_c(0.0F, 1.0F, 0.0F).func_181675_d();
        buffer.func_181662_b(-EDGE, 0.0D, -EDGE).func_187315_a(0.0D, 0.40625D).func_181663_c(0.0F, -1.0F, 0.0F).func_181675_d();
        buffer.func_181662_b(EDGE, 0.0D, -EDGE).func_187315_a(0.4375D, 0.40625D).func_181663_c(0.0F, -1.0F, 0.0F).func_181675_d();
        buffer.func_181662_b(EDGE, 0.0D, EDGE).func_187315_a(0.4375D, 0.84375D).func_181663_c(0.0F, -1.0F, 0.0F).func_181675_d();
        buffer.func_181662_b(-EDGE, 0.0D, EDGE).func_187315_a(0.0D, 0.84375D).func_181663_c(0.0F, -1.0F, 0.0F).func_181675_d();
        tessellator.func_78381_a();
    }

    private static ResourceLocation patternTexture(ItemStack stack) {
        // An empty slot always shows the plain side texture and is never added to the cache.
        if (stack.func_190926_b()) {
            return BLANK;
        }
        return PATTERNS.computeIfAbsent(stack.func_77973_b(), item -> {
            final ResourceLocation key = item.getRegistryName();
            final String ending = "_pottery_sherd";
            // Only items from this mod whose path ends in _pottery_sherd get a pattern. Anything
            // else, including an item with no registry name, maps to BLANK.
            if (key == null || !"farmers_future_delight".equals(key.func_110624_b()) || !key.func_110623_a().endsWith(ending)) {
                return BLANK;
            }
            final String path = key.func_110623_a();
            // The suffix is swapped: an item path abc_pottery_sherd becomes
            // textures/entity/decorated_pot/abc_pottery_pattern.png.
            return texture(path.substring(0, path.length() - ending.length()) + "_pottery_pattern");
        });
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("farmers_future_delight", "textures/entity/decorated_pot/" + name + ".png");
    }

    /**
     * Builds the rim from a 32×32 texture with two boxes. The first is an 8×3×8 lip, shrunk by
     * 0.1. The second is a 6×1×6 neck taken from texture offset (0, 5) and grown by 0.2, so it
     * overlaps the lip and body slightly.
     */
    private static final class PotRim extends ModelBase {
        private final ModelRenderer rim;

        private PotRim() {
            field_78089_u = 32;
            field_78090_t = 32;
            rim = new ModelRenderer(this, 0, 0);
            rim.func_78790_a(-4.0F, -4.0F, -4.0F, 8, 3, 8, -0.1F);
            rim.func_78784_a(0, 5);
            rim.func_78790_a(-3.0F, -1.0F, -3.0F, 6, 1, 6, 0.2F);
        }

        private void render() {
            // 0.0625 is 1/16, which converts model pixel units into block units.
            rim.func_78785_a(0.0625F);
        }
    }

    /**
     * Draws the held or inventory form of the pot from the decorations stored on the item stack.
     * It reuses drawPot without facing or wobble.
     */
    public static final class ItemRenderer extends TileEntityItemStackRenderer {
        @Override
        public void func_192838_a(ItemStack stack, float partialTicks) {
            GlStateManager.func_179094_E();
            try {
                // Moving by half a block on X and Z puts the pot, which is drawn around its own
                // axis, into the middle of the 0..1 item space.
                GlStateManager.func_179109_b(0.5F, 0.0F, 0.5F);
                drawPot(TileEntityDecoratedPot.decorationsFromStack(stack));
            } finally {
                GlStateManager.func_179121_F();
                // drawPot leaves a pot texture bound, so the block atlas is bound again for
                // whatever item rendering comes next. This runs even if drawing throws.
                Minecraft.func_71410_x().func_110434_K().func_110577_a(TextureMap.field_110575_b);
            }
        }
    }
}
