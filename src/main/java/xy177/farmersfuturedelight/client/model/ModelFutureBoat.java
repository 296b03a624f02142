/*
 * Builds and draws a boat or raft model, optionally with a chest, from the two constructor flags.
 * The constructor fills a flat hull array and two paddles through the box helper. The first render
 * pass turns the model a quarter turn, draws every hull part, and then sets each paddle's angles
 * from the boat's per-side rowing value. A second pass on the boat variant writes a depth-only
 * water patch. The raft variant has no patch, so that pass returns early.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.IMultipassModel;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.util.math.MathHelper;

public final class ModelFutureBoat extends ModelBase implements IMultipassModel {
    private static final float HALF_PI = (float) Math.PI * 0.5F;

    private final ModelRenderer[] hull;
    private final ModelRenderer[] paddles = new ModelRenderer[2];
    private final ModelRenderer waterPatch;

    public ModelFutureBoat(boolean withRaft, boolean chest) {
        field_78090_t = 128;
        // Chest variants use a 128-pixel-tall texture so the chest boxes at texture rows 59 and 76
        // fit.
        field_78089_u = chest ? 128 : 64;
        int mountMarker = withRaft ? 1 : 5;
        // One hull slot for a raft or five for a boat, plus three for the chest. This gives
        // lengths of 1, 5, 4 or 8. The render loop draws every slot, so each one must be filled.
        this.hull = new ModelRenderer[mountMarker + (chest ? 3 : 0)];

        if (withRaft) {
            // The raft hull is a single renderer carrying two stacked boxes.
            this.hull[0] = this.box(0, 0, -14.0F, -11.0F, -4.0F, 28, 20, 4, 0.0F, -2.1F, 1.0F, HALF_PI, 0.0F);
            this.hull[0].func_78789_a(-14.0F, -9.0F, -8.0F, 28, 16, 4);
            this.waterPatch = null;
        } else {
            this.hull[0] = this.box(0, 0, -14.0F, -9.0F, -3.0F, 28, 16, 3, 0.0F, 3.0F, 1.0F, HALF_PI, 0.0F);
            this.hull[1] = this.box(0, 19, -13.0F, -7.0F, -1.0F, 18, 6, 2, -15.0F, 4.0F, 4.0F, 0.0F, 4.712389F);
            this.hull[2] = this.box(0, 27, -8.0F, -7.0F, -1.0F, 16, 6, 2, 15.0F, 4.0F, 0.0F, 0.0F, HALF_PI);
            this.hull[3] = this.box(0, 35, -14.0F, -7.0F, -1.0F, 28, 6, 2, 0.0F, 4.0F, -9.0F, 0.0F, (float) Math.PI);
            this.hull[4] = this.box(0, 43, -14.0F, -7.0F, -1.0F, 28, 6, 2, 0.0F, 4.0F, 9.0F, 0.0F, 0.0F);
            // The patch mirrors the bottom plank but sits with its pivot at Y -3 instead of 3. It
            // is drawn only by the second pass, never by the hull loop.
            this.waterPatch = this.box(0, 0, -14.0F, -9.0F, -3.0F, 28, 16, 3, 0.0F, -3.0F, 1.0F, HALF_PI, 0.0F);
        }

        if (chest) {
            // The chest parts start right after the last hull slot: slot 1 on a raft and slot 5 on
            // a boat. The raft chest also sits higher, with its origin at Y -10.1 instead of -5.
            int chestIndex = withRaft ? 1 : 5;
            float originY = withRaft ? -10.1F : -5.0F;
            this.hull[chestIndex] = this.box(0, 76, 0.0F, 0.0F, 0.0F, 12, 8, 12, -2.0F, originY, -6.0F, 0.0F, -HALF_PI);
            this.hull[chestIndex + 1] = this.box(0, 59, 0.0F, 0.0F, 0.0F, 12, 4, 12, -2.0F, originY - 4.0F, -6.0F, 0.0F, -HALF_PI);
            this.hull[chestIndex + 2] = this.box(0, 59, 0.0F, 0.0F, 0.0F, 2, 4, 1, -1.0F, originY - 1.0F, -1.0F, 0.0F, -HALF_PI);
        }

        for (int side = 0; side < this.paddles.length; ++side) {
            boolean left = side == 0;
            // Raft paddles share texture row 24 and are split by column. Boat paddles share column
            // 62 and are split by row, at 0 and 20.
            int textureX = withRaft ? (left ? 0 : 40) : 62;
            int textureY = withRaft ? 24 : side * 20;
            float offsetZ = left ? 9.0F : -9.0F;
            this.paddles[side] = this.box(textureX, textureY, -1.0F, 0.0F, -5.0F, 2, 2, 18, withRaft ? 0.0F : 3.0F, withRaft ? -4.0F : -5.0F, offsetZ, 0.0F, 0.0F);
            // Adds the blade to the shaft. It is nudged 0.001 to the inside of each paddle, with
            // the offset mirrored between the left and right sides.
            this.paddles[side].func_78789_a(left ? -1.001F : 0.001F, -3.0F, 8.0F, 1, 6, 7);
            this.paddles[side].field_78808_h = 0.19634955F;
        }
    }

    /**
     * Creates a renderer with one box at the given texture offset, then places its pivot and sets
     * its pitch and yaw.
     */
    private ModelRenderer box(int textureX, int textureY, float x, float y, float z, int width, int height, int depth,
                              float pivotX, float pivotY, float pivotZ, float pitch, float yaw) {
        ModelRenderer renderer = new ModelRenderer(this, textureX, textureY);
        renderer.func_78789_a(x, y, z, width, height, depth);
        renderer.func_78793_a(pivotX, pivotY, pivotZ);
        renderer.field_78795_f = pitch;
        renderer.field_78796_g = yaw;
        return renderer;
    }

    @Override
    public void func_78088_a(Entity entity, float partialTicks, float limbSwing, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        GlStateManager.func_179114_b(90.0F, 0.0F, 1.0F, 0.0F);
        for (ModelRenderer part : this.hull)
            part.func_78785_a(scale);

        EntityBoat boat = (EntityBoat) entity;
        for (int side = 0; side < this.paddles.length; ++side) {
            float wave = boat.func_184448_a(side, partialTicks);
            ModelRenderer paddle = this.paddles[side];
            // The pitch blends from -π/3 to -π/12 by (sin(-wave)+1)/2. For example, a wave of 0
            // gives a blend of 0.5, which yields about -0.65.
            paddle.field_78795_f = (float) MathHelper.func_151238_b(-1.0471975511965976D, -0.2617993877991494D, ((MathHelper.func_76126_a(-wave) + 1.0F) * 0.5F));
            // The yaw swings between -π/4 and π/4, phase-shifted by 1 from the pitch. For example,
            // a wave of 0 gives sin(1)≈0.84, a blend of about 0.92, and a yaw of about 0.66.
            float yaw = (float) MathHelper.func_151238_b(-0.7853981633974483D, 0.7853981633974483D, ((MathHelper.func_76126_a(-wave + 1.0F) + 1.0F) * 0.5F));
            // The second paddle mirrors the first by using π minus the yaw.
            paddle.field_78796_g = side == 0 ? yaw : (float) Math.PI - yaw;
            paddle.func_78785_a(scale);
        }
    }

    public void func_187054_b(Entity entity, float partialTicks, float limbSwing, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        if (this.waterPatch == null)
            return;

        // Applies the same quarter turn as the main pass so the patch lines up with the hull.
        GlStateManager.func_179114_b(90.0F, 0.0F, 1.0F, 0.0F);
        // Depth-only pass: hides water inside the hull
        GlStateManager.func_179135_a(false, false, false, false);
        this.waterPatch.func_78785_a(scale);
        // Color writes must be turned back on here, or everything rendered afterwards would write
        // depth only.
        GlStateManager.func_179135_a(true, true, true, true);
    }
}
