/*
 * Draws striders in adult or baby form, choosing the model and shadow size per frame. The texture
 * name is built from the cold and baby flags. Cold striders get a body-yaw shake. A separate,
 * slightly inflated layer draws the saddle on saddled adults, copying its pose state from the
 * active model.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelStrider;
import xy177.farmersfuturedelight.common.entity.EntityStrider;

public final class RenderStrider extends RenderLiving<EntityStrider> {
	private final ModelBase adultModel = new ModelStrider(false, 0f);
	private final ModelBase babyModel = new ModelStrider(true, 0f);

	public RenderStrider(RenderManager manager) {
		super(manager, new ModelStrider(false, 0f), 0.5f);
		func_177094_a(new SaddleLayer());
	}

	public void func_76986_a(EntityStrider entity, double posX, double posY, double posZ, float yaw, float partialTicks) {
		// Model and shadow are chosen before the base render so that the body and saddle layer see
		// the right model. A baby gets a 0.25 shadow.
		field_77045_g = entity.func_70631_g_() ? babyModel : adultModel;
		field_76989_e = entity.func_70631_g_() ? 0.25f : 0.5f;
		super.func_76986_a(entity, posX, posY, posZ, yaw, partialTicks);
	}

	protected ResourceLocation func_110775_a(EntityStrider entity) {
		// Suffixes stack in a fixed order, so a cold baby gives strider_cold_baby.png.
		return new ResourceLocation("farmers_future_delight", "textures/entity/strider/strider"
				+ (entity.isCold() ? "_cold" : "")
				+ (entity.func_70631_g_() ? "_baby" : "")
				+ ".png");
	}

	protected void func_77043_a(EntityStrider entity, float age, float yaw, float partialTicks) {
		if (entity.isCold()) {
			// Cold striders shake about the body yaw, by up to 0.4π (about 1.26 degrees).
			yaw += (float) (Math.cos((double) age * 3.25D) * Math.PI * 0.4D);
		}
		super.func_77043_a(entity, age, yaw, partialTicks);
	}

	private final class SaddleLayer implements LayerRenderer<EntityStrider> {
		/**
		 * Inflated by 0.05 so the saddle sits just outside the body.
		 */
		private final ModelBase model = new ModelStrider(false, 0.05f);

		public void func_177141_a(EntityStrider entity, float swing, float swingAmount, float partialTicks,
				float age, float headYaw, float pitch, float scale) {
			// No saddle is drawn on babies or invisible striders, nor on striders without a
			// saddle.
			if (!entity.isSaddled() || entity.func_70631_g_() || entity.func_82150_aj()) {
				return;
			}

			func_110776_a(new ResourceLocation("farmers_future_delight",
					"textures/entity/equipment/strider_saddle/saddle.png"));
			GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
			// Copies the shared model state from the active main model, so the saddle matches the
			// body's pose.
			model.func_178686_a(func_177087_b());
			model.func_78088_a(entity, swing, swingAmount, age, headYaw, pitch, scale);
		}

		public boolean func_177142_b() {
			return false;
		}
	}
}
