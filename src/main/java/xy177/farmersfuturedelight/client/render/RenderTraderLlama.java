/*
 * Draws trader llamas and, when the modern-baby config flag is on, swaps in a separate baby model
 * and per-variant baby texture for child llamas. The model is chosen on each render call by
 * reassigning the renderer's shared main-model field, so adults get back the model the parent
 * constructor built. The stock decor layer is replaced by one layer that draws a trader decoration
 * on children and on llamas failing the func_190717_dN check, and otherwise hands off to a private
 * stock carpet layer.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelLlama;
import net.minecraft.client.renderer.entity.RenderLlama;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerLlamaDecor;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.passive.EntityLlama;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.FFDConfig;

@SideOnly(Side.CLIENT)
public class RenderTraderLlama extends RenderLlama {

    /**
     * Textures for the trader decoration, one for the adult-shaped model and one for the modern
     * baby model.
     */
    private static final ResourceLocation TRADER_DECOR = new ResourceLocation("farmers_future_delight", "textures/entity/trader_llama.png");
    private static final ResourceLocation TRADER_BABY_DECOR = new ResourceLocation("farmers_future_delight", "textures/entity/trader_llama_baby.png");
    /**
     * Baby textures indexed by the llama's variant value, so the array order must match the
     * variant numbering.
     */
    private static final ResourceLocation[] BABY_TEXTURES = {
            babyTexture("creamy"), babyTexture("white"), babyTexture("brown"), babyTexture("gray")
    };

    private final ModelLlama adultModel;
    private final ModelBabyTraderLlama babyModel = new ModelBabyTraderLlama(0.0F);

    public RenderTraderLlama(RenderManager manager) {
        super(manager);
        // Keeps the model built by the parent constructor, because field_77045_g is overwritten
        // per render and must be restored for adults.
        ModelBase model = field_77045_g;
        adultModel = (ModelLlama)model;
        // Drops the inherited decor layer so the replacement layer below is the only one drawing
        // decoration or carpet.
        field_177097_h.removeIf(layer -> layer instanceof LayerLlamaDecor);
        func_177094_a(new TraderDecorLayer());
    }

    private static ResourceLocation babyTexture(String variant) {
        return new ResourceLocation("farmers_future_delight", "textures/entity/llama_" + variant + "_baby.png");
    }

    public void doRender(EntityLlama entity, double positionX, double positionY, double positionZ, float yaw, float partialTicks) {
        // The main model is shared by every llama this renderer draws, so it is set on every call
        // rather than once.
        field_77045_g = modernBaby(entity) ? babyModel : adultModel;
        // Calls the parent method explicitly; calling this class's override would loop back into
        // doRender forever.
        super.func_76986_a(entity, positionX, positionY, positionZ, yaw, partialTicks);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityLlama entity) {
        // The variant is clamped to 0..3 before indexing, so a variant of 5 uses index 3 and -1
        // uses index 0 instead of throwing.
        return modernBaby(entity)
                ? BABY_TEXTURES[Math.max(0, Math.min(3, entity.func_190719_dM()))]
                : super.func_110775_a(entity);
    }

    /**
     * True only for a child while the config flag is set; children with the flag off keep the
     * parent model and texture.
     */
    private static boolean modernBaby(EntityLlama entity) {
        return entity.func_70631_g_() && FFDConfig.modernBabyModels;
    }

    // Route every render entry point through doRender so the model swap applies.
    @Override
    public void func_76986_a(EntityLlama entity, double positionX, double positionY, double positionZ, float yaw, float partialTicks) {
        doRender(entity, positionX, positionY, positionZ, yaw, partialTicks);
    }

    /**
     * Inflated 0.5F models draw the decoration as a shell slightly larger than the body.
     */
    private final class TraderDecorLayer implements LayerRenderer<EntityLlama> {
        private final ModelLlama model = new ModelLlama(0.5F);
        private final ModelBabyTraderLlama babyDecor = new ModelBabyTraderLlama(0.5F);
        private final LayerLlamaDecor carpet = new LayerLlamaDecor(RenderTraderLlama.this);

        @Override
        public void func_177141_a(EntityLlama entity, float limbSwing, float limbSwingAmount, float partialTicks,
                                  float ageInTicks, float netHeadYaw, float headPitch, float scale) {
            // Children always get the trader decoration, even when the second check would
            // otherwise pick the carpet path.
            if (entity.func_70631_g_() || !entity.func_190717_dN()) {
                func_110776_a(modernBaby(entity) ? TRADER_BABY_DECOR : TRADER_DECOR);
                ModelLlama decoration = modernBaby(entity) ? babyDecor : model;
                // Copies pose attributes from the current main model, which doRender has already
                // swapped, so the shell matches the body being drawn.
                decoration.func_178686_a(func_177087_b());
                decoration.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
                // Returning here keeps the carpet layer from drawing over the trader decoration.
                return;
            }

            carpet.func_177141_a(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
        }

        @Override
        public boolean func_177142_b() {
            return false;
        }
    }
}
