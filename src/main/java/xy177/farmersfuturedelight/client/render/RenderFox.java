/*
 * Renders the fox entity, picking an adult or baby ModelFox each frame and building its texture
 * path from three flags: snow variant, sleeping and child. A held-item layer is added once at
 * construction. While pouncing, the body is pitched by the fox's interpolated rotation pitch.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.entity.EntityFox;

@SideOnly(Side.CLIENT)
public class RenderFox extends RenderLiving<EntityFox> {
    private final ModelFox adultModel;
    private final ModelFox babyModel = new ModelFox(true);

    public RenderFox(RenderManager manager) {
        // The adult model is created once and passed through the private constructor, so the
        // superclass and adultModel refer to the same object.
        this(manager, new ModelFox());
    }

    private RenderFox(RenderManager manager, ModelFox model) {
        super(manager, model, 0.4F);
        this.adultModel = model;
        this.func_177094_a(new LayerFoxHeldItem(this));
    }

    @Override
    public void func_76986_a(EntityFox fox, double xPosition, double yPosition, double zPosition,
            float entityYaw, float partialTicks) {
        // The main model field is shared by every fox this renderer draws, so it is reset before
        // each render call.
        this.field_77045_g = fox.func_70631_g_() ? this.babyModel : this.adultModel;
        super.func_76986_a(fox, xPosition, yPosition, zPosition, entityYaw, partialTicks);
    }

    @Override
    protected void func_77043_a(EntityFox fox, float ageInTicks, float rotationYaw, float partialTicks) {
        super.func_77043_a(fox, ageInTicks, rotationYaw, partialTicks);
        if (fox.isPouncing()) {
            // Pitch is blended linearly from last tick's value to this tick's value. With a
            // previous pitch of 10, a current pitch of 30 and partialTicks of 0.5, this gives 20,
            // and the body rotates -20 degrees about X.
            final float pitch = fox.field_70127_C + ((fox.field_70125_A - fox.field_70127_C) * partialTicks);
            GlStateManager.func_179114_b(-pitch, 1.0F, 0.0F, 0.0F);
        }
    }

    @Override
    protected ResourceLocation func_110775_a(EntityFox fox) {
        // Suffixes are added in a fixed order, snow first, then sleep, then baby. A sleeping snow
        // baby therefore uses fox_snow_sleep_baby.png.
        String texture = fox.isSnowVariant() ? "fox_snow" : "fox";
        if (fox.isSleeping()) {
            texture += "_sleep";
        }
        if (fox.func_70631_g_()) {
            texture += "_baby";
        }
        return new ResourceLocation("farmers_future_delight", "textures/entity/fox/" + texture + ".png");
    }
}
