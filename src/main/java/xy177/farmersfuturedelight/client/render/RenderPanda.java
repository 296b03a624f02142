/*
 * Renders the panda, swapping between the adult and baby models before each render and choosing a
 * texture from the baby flag and the variant name. applyRotations adds three poses on top of the
 * standard rotation: a four-phase forward roll driven by roll ticks, a sitting tilt with a scared
 * wobble, and lying on the back, each scaled by interpolated amounts from the entity.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.entity.EntityPanda;

@SideOnly(Side.CLIENT)
public class RenderPanda extends RenderLiving<EntityPanda> {
    private final ModelPanda adultModel;
    private final ModelPanda babyModel = new ModelPanda(true);

    public RenderPanda(RenderManager manager) {
        this(manager, new ModelPanda());
    }

    private RenderPanda(RenderManager manager, ModelPanda model) {
        super(manager, model, 0.9F);
        this.adultModel = model;
        // A single held-item layer serves both models, because the main model is swapped per
        // render instead of the renderer.
        func_177094_a(new LayerPandaHeldItem());
    }

    @Override
    public void func_76986_a(EntityPanda entity, double xPosition, double yPosition, double zPosition, float entityYaw, float partialTicks) {
        // Sets the main model before every super call, so one renderer and its layers serve both
        // ages.
        field_77045_g = entity.func_70631_g_() ? babyModel : adultModel;
        super.func_76986_a(entity, xPosition, yPosition, zPosition, entityYaw, partialTicks);
    }

    @Override
    protected void func_77043_a(EntityPanda entity, float ageInTicks, float rotationYaw, float partialTicks) {
        super.func_77043_a(entity, ageInTicks, rotationYaw, partialTicks);

        int rollPosition = entity.getRollTicks();
        // Roll ticks 1..31 form four 8-tick phases. At tick 10 the phase is 1 and the angle is 90
        // + 2·90/7 ≈ 115.7, plus about 12.86 × partialTicks. The last tick of a phase, such as 15,
        // lands exactly on 180 with no interpolation.
        if (rollPosition > 0 && rollPosition < 32) {
            final int phase = rollPosition / 8;
            float angle = phase * 90.0F + (rollPosition - phase * 8) * 90.0F / 7.0F;
            if (rollPosition + 1 < (phase + 1) * 8) {
                angle += partialTicks * 90.0F / 7.0F;
            }
            final float height = entity.func_70631_g_() ? 0.3F : 0.8F;
            // Lift for each phase; for an adult (height 0.8) at angle 115.7 in phase 1 it is 1.0 +
            // 0.6·25.7/90 ≈ 1.17.
            final float translation = phase == 0
                    ? (height + 0.2F) * angle / 90.0F
                    : phase == 1
                    ? height + 0.2F + (height - 0.2F) * (angle - 90.0F) / 90.0F
                    : phase == 2
                    ? height + height * (270.0F - angle) / 90.0F
                    : height * (360.0F - angle) / 90.0F;
            GlStateManager.func_179109_b(0.0F, translation, 0.0F);
            GlStateManager.func_179114_b(-angle, 1.0F, 0.0F, 0.0F);
        }

        float pitch = entity.field_70127_C + (entity.field_70125_A - entity.field_70127_C) * partialTicks;
        final float sitting = entity.getSitAmount(partialTicks);
        if (sitting > 0.0F) {
            // Lifts, tilts forward by pitch plus up to 90 degrees, then lowers, all scaled by the
            // sit amount.
            GlStateManager.func_179109_b(0.0F, 0.8F * sitting, 0.0F);
            GlStateManager.func_179114_b(pitch + 90.0F * sitting, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179109_b(0.0F, -1.0F * sitting, 0.0F);
            if (entity.isScared()) {
                // Scared pandas wobble about Y by cos(age·1.25)·0.05π.
                GlStateManager.func_179114_b(MathHelper.func_76134_b(ageInTicks * 1.25F) * 3.1415927F * 0.05F, 0.0F, 1.0F, 0.0F);
                if (entity.func_70631_g_()) {
                    GlStateManager.func_179109_b(0.0F, 0.8F, 0.55F);
                }
            }
        }

        final float onBack = entity.getOnBackAmount(partialTicks);
        if (onBack > 0.0F) {
            GlStateManager.func_179109_b(0.0F, (entity.func_70631_g_() ? 0.5F : 1.3F) * onBack, 0.0F);
            GlStateManager.func_179114_b(pitch + 180.0F * onBack, 1.0F, 0.0F, 0.0F);
        }
    }

    @Override
    protected ResourceLocation func_110775_a(EntityPanda panda) {
        String variant = panda.getVariantTextureName();
        // Variant "brown" gives panda_brown for an adult and brown_panda_baby for a baby; an empty
        // variant gives panda or panda_baby.
        String texture = panda.func_70631_g_()
                ? variant.isEmpty() ? "panda_baby" : variant + "_panda_baby"
                : "panda" + (variant.isEmpty() ? "" : "_" + variant);
        return new ResourceLocation("farmers_future_delight", "textures/entity/panda/" + texture + ".png");
    }
}
