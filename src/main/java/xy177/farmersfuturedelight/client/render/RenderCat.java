/*
 * Renders the ocelot-based cat entity by swapping in one of three models per frame: an adult
 * model, a modern baby model or a legacy baby model. The choice depends on the entity's child flag
 * and FFDConfig.modernBabyModels. The texture path is built from the cat's variant name, and a
 * lying-down pose is layered on top of the base rotations. The overridden render and rotation
 * hooks forward to public helpers, and those helpers call the superclass versions, which avoids
 * recursion.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelOcelot;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderOcelot;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.entity.EntityCat;

@SideOnly(Side.CLIENT)
public class RenderCat extends RenderOcelot {
    /**
     * All three models live for as long as this renderer does, and only the reference in the
     * active-model field changes between frames.
     */
    private final ModelCat adultModel = new ModelCat();
    private final ModelCatBaby babyModel = new ModelCatBaby();
    private final ModelOcelot legacyBabyModel = new ModelOcelot();

    public RenderCat(RenderManager renderManager) {
        super(renderManager);
        // The collar layer is added once here and then drawn by the superclass for every cat.
        func_177094_a(new LayerCatCollar());
    }

    public void doRender(EntityOcelot cat, double x, double y, double z, float yaw, float partialTicks) {
        // The active model is shared by every cat this renderer draws, so it must be reset before
        // each render call. An adult always gets adultModel. A child gets babyModel only when
        // modern baby models are enabled.
        field_77045_g = cat.func_70631_g_() ? FFDConfig.modernBabyModels ? babyModel : legacyBabyModel : adultModel;
        super.func_76986_a(cat, x, y, z, yaw, partialTicks);
    }

    @Override
    protected void func_77041_b(EntityOcelot cat, float partialTicks) {
        // The 0.8 scale applies to adults and legacy babies. Modern baby models skip it and render
        // at their own size.
        if (!cat.func_70631_g_() || !FFDConfig.modernBabyModels) {
            GlStateManager.func_179152_a(0.8F, 0.8F, 0.8F);
        }
    }

    protected void applyRotations(EntityOcelot cat, float ageInTicks, float rotationYaw, float partialTicks) {
        // The base rotations run first, so the lying pose below is added on top of the body's
        // normal orientation.
        super.func_77043_a(cat, ageInTicks, rotationYaw, partialTicks);
        if (cat instanceof EntityCat) {
            float sitAmount = ((EntityCat) cat).getLieDownAmount(partialTicks);
            if (sitAmount > 0.0F) {
                // The shift and roll grow linearly with the lie-down amount. At an amount of 0.5
                // the model moves by (0.2, 0.075, 0.05) and rolls 45 degrees about Z. At 0 nothing
                // is applied.
                GlStateManager.func_179109_b(0.4F * sitAmount, 0.15F * sitAmount, 0.1F * sitAmount);
                GlStateManager.func_179114_b(90.0F * sitAmount, 0.0F, 0.0F, 1.0F);
            }
        }
    }

    @Override
    protected ResourceLocation func_110775_a(EntityOcelot cat) {
        if (!(cat instanceof EntityCat)) {
            return super.func_110775_a(cat);
        }
        // For a variant name v this gives cat_v, or cat_v_baby for a child when modern baby models
        // are on. Plain ocelots use the superclass texture instead.
        final String texture = "cat_" + ((EntityCat) cat).getVariantName() + (cat.func_70631_g_() && FFDConfig.modernBabyModels ? "_baby" : "");
        return new ResourceLocation("farmers_future_delight", "textures/entity/cat/" + texture + ".png");
    }

    @Override
    public void func_76986_a(EntityOcelot cat, double x, double y, double z, float yaw, float partialTicks) {
        // This forwards to doRender. doRender calls the superclass directly, so there is no loop
        // back into this method.
        doRender(cat, x, y, z, yaw, partialTicks);
    }

    @Override
    protected void func_77043_a(EntityOcelot cat, float ageInTicks, float rotationYaw, float partialTicks) {
        applyRotations(cat, ageInTicks, rotationYaw, partialTicks);
    }
}
