/*
 * Renders EntityCamel with separate adult and baby ModelCamel instances and textures, and adds a
 * saddle layer. Before every draw, func_76986_a swaps the main model field and the shadow size, so
 * the rest of that call uses the model for the entity's age. The saddle layer always draws with
 * the adult model.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelCamel;
import xy177.farmersfuturedelight.common.entity.EntityCamel;

public final class RenderCamel extends RenderLiving<EntityCamel> {
    private static final ResourceLocation ADULT = texture("camel/camel.png");
    private static final ResourceLocation BABY = texture("camel/camel_baby.png");
    private static final ResourceLocation SADDLE = texture("equipment/camel_saddle/saddle.png");

    private final ModelCamel adult;
    private final ModelCamel baby = new ModelCamel(true);

    public RenderCamel(RenderManager manager) {
        super(manager, new ModelCamel(false), 0.7F);
        // This reads back the instance just given to super, so the adult model stays reachable
        // while the field points at the baby.
        this.adult = (ModelCamel) this.field_77045_g;
        this.func_177094_a(new SaddleLayer());
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("farmers_future_delight", "textures/entity/" + path);
    }

    @Override
    public void func_76986_a(
            EntityCamel entity,
            double x,
            double y,
            double z,
            float yaw,
            float partialTicks) {
        // The field is reassigned on every call because one renderer serves every camel; a baby
        // drawn last would otherwise leave its model in place for the next adult.
        this.field_77045_g = entity.func_70631_g_() ? this.baby : this.adult;
        // 0.42 is 0.6 × 0.7, the adult shadow size.
        this.field_76989_e = entity.func_70631_g_() ? 0.42F : 0.7F;
        super.func_76986_a(entity, x, y, z, yaw, partialTicks);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityCamel entity) {
        return entity.func_70631_g_() ? BABY : ADULT;
    }

    private final class SaddleLayer implements LayerRenderer<EntityCamel> {
        @Override
        public void func_177141_a(
                EntityCamel entity,
                float limbSwing,
                float limbSwingAmount,
                float partialTicks,
                float age,
                float yaw,
                float pitch,
                float scale) {
            // The layer draws nothing for babies or when func_82150_aj is true, and draws only
            // when func_110257_ck is true.
            if (entity.func_70631_g_() || entity.func_82150_aj() || !entity.func_110257_ck()) {
                return;
            }
            RenderCamel.this.func_110776_a(SADDLE);
            // Using the adult model is consistent because babies have already returned above.
            RenderCamel.this.adult.renderEquipment(entity, age, yaw, pitch, scale);
        }

        @Override
        public boolean func_177142_b() {
            return false;
        }
    }
}
