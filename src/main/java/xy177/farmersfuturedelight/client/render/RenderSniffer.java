package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelSniffer;
import xy177.farmersfuturedelight.common.entity.EntitySniffer;

/**
 * Draws the sniffer in adult or baby form. Each frame it swaps the model, texture and shadow by
 * age, with the shadow halved for the baby.
 */
public final class RenderSniffer extends RenderLiving<EntitySniffer> {
	private static final ResourceLocation ADULT = new ResourceLocation("farmers_future_delight", "textures/entity/sniffer/sniffer.png");
	private static final ResourceLocation BABY = new ResourceLocation("farmers_future_delight", "textures/entity/sniffer/snifflet.png");
	/**
	 * Field initializers run after the super constructor, so this captures the "sniffer" model
	 * already stored as the main model.
	 */
	private final ModelSniffer adult = (ModelSniffer) field_77045_g;
	private final ModelSniffer baby = new ModelSniffer("snifflet");

	public RenderSniffer(RenderManager manager) {
		super(manager, new ModelSniffer("sniffer"), 1.1f);
	}

	public void func_76986_a(EntitySniffer entity, double x, double y, double z, float yaw, float partialTicks) {
		// The model must be swapped before the base render uses it. Both models are kept alive for
		// reuse.
		field_77045_g = entity.func_70631_g_() ? baby : adult;
		super.func_76986_a(entity, x, y, z, yaw, partialTicks);
	}

	protected ResourceLocation func_110775_a(EntitySniffer entity) {
		return entity.func_70631_g_() ? BABY : ADULT;
	}

	protected void func_77041_b(EntitySniffer entity, float partialTickTime) {
		// The shadow radius is 0.55 for a baby and 1.1 for an adult.
		field_76989_e = entity.func_70631_g_() ? 0.55f : 1.1f;
	}
}
