/*
 * Draws a hoglin using one of two prebuilt ModelHoglin instances, a matching size value and
 * texture, picked per entity by func_70631_g_ and isZoglin. The choice is written into inherited
 * fields just before the parent render runs, and a yaw shake is added while isConverting is true.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelHoglin;
import xy177.farmersfuturedelight.common.entity.EntityHoglin;

public final class RenderHoglin
<T extends EntityHoglin> extends RenderLiving<T>
{
	private final ModelBase adultModel = new ModelHoglin(false);
	private final ModelBase babyModel = new ModelHoglin(true);
	
	public RenderHoglin(RenderManager renderManagerIn)
	{
		super(renderManagerIn, new ModelHoglin(false), 0.7F);
	}
	
	@Override
	public void func_76986_a(T hoglin, final double posX, final double posY, final double posZ, final float entityYaw, final float partialTicks)
	{
		// Both inherited fields are overwritten on every call, so the previous entity's model or
		// value never carries over to the next one.
		this.field_77045_g = hoglin.func_70631_g_() ? babyModel : adultModel;
		this.field_76989_e = hoglin.func_70631_g_() ? 0.35F : 0.7F;
		super.func_76986_a(hoglin, posX, posY, posZ, entityYaw, partialTicks);
	}
	
	@Override
	protected ResourceLocation func_110775_a(final T hoglin)
	{
		// Example: a zoglin for which func_70631_g_ is true resolves to
		// textures/entity/hoglin/zoglin_baby.png in the farmers_future_delight domain.
		return new ResourceLocation("farmers_future_delight", "textures/entity/hoglin/" + (hoglin.isZoglin() ? "zoglin" : "hoglin") + (hoglin.func_70631_g_() ? "_baby" : "") + ".png");
	}
	
	@Override
	protected void func_77043_a(T hoglin, float ageInTicks, float rotationYaw, float partialTicks)
	{
		// shake the body while converting
		if (hoglin.isConverting()) rotationYaw += (float)(Math.cos(ageInTicks * 3.25) * Math.PI * 0.4);
		// rotationYaw now carries the shake offset from above, cos(ageInTicks·3.25)·0.4π, which
		// swings between about -1.26 and +1.26.
		super.func_77043_a(hoglin, ageInTicks, rotationYaw, partialTicks);
	}
}
