/*
 * Draws a colour-tinted collar over EntityCat instances that pass func_70909_n and skips every
 * other ocelot-typed entity. It picks ModelCat for adults, and for func_70631_g_ entities either
 * the modern baby model (when FFDConfig.modernBabyModels is on) or a plain ModelOcelot. The chosen
 * model is posed, tinted with the collar colour, drawn with the matching texture, and the colour
 * is then reset.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelOcelot;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.entity.EntityCat;

/** Renders the tinted collar of a tamed cat. */
@SideOnly(Side.CLIENT)
public class LayerCatCollar implements LayerRenderer<EntityOcelot> {
    private static final ResourceLocation COLLAR_TEXTURE = new ResourceLocation("farmers_future_delight", "textures/entity/cat/cat_collar.png");
    private static final ResourceLocation BABY_COLLAR_TEXTURE = new ResourceLocation("farmers_future_delight", "textures/entity/cat/cat_collar_baby.png");
    private final ModelCat adultModel = new ModelCat();
    private final ModelCatBaby babyModel = new ModelCatBaby();
    /**
     * Used for baby cats only while modern baby models are off. It is drawn with the adult collar
     * texture, because the baby texture is chosen by the same modernBaby flag as the baby model.
     */
    private final ModelOcelot legacyBabyModel = new ModelOcelot();

    @Override
    public void func_177141_a(EntityOcelot entity, float limbSwing, float limbSwingAmount,
                              float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        if (!(entity instanceof EntityCat) || !entity.func_70909_n()) {
            return;
        }

        float[] color = ((EntityCat)entity).getCollarColor().func_193349_f();
        boolean modernBaby = entity.func_70631_g_() && FFDConfig.modernBabyModels;
        ModelBase model = entity.func_70631_g_() ? (modernBaby ? babyModel : legacyBabyModel) : adultModel;
        model.field_78091_s = entity.func_70631_g_();
        model.func_78086_a(entity, limbSwing, limbSwingAmount, partialTicks);
        // The first three values of the collar colour array become the red, green and blue tint,
        // with alpha fixed at 1.
        GlStateManager.func_179131_c(color[0], color[1], color[2], 1.0F);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(modernBaby ? BABY_COLLAR_TEXTURE : COLLAR_TEXTURE);
        model.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
        // Restores opaque white so the collar tint does not carry over into whatever is drawn
        // next.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    @Override
    public boolean func_177142_b() {
        return false;
    }
}
