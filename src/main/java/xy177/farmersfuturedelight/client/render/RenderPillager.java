package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelIllager;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerCustomHead;
import net.minecraft.client.renderer.entity.layers.LayerHeldItem;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.entity.EntityPillager;

/**
 * Client-side renderer for the pillager that uses the pillager model, a fixed texture and a 0.5
 * shadow. It adds a custom-head layer attached to the illager head part, plus a held-item layer.
 * The stock held-item layer expects a biped arm, so this one is reworked to attach items to the
 * illager arm instead.
 */
@SideOnly(Side.CLIENT)
public class RenderPillager extends RenderLiving<EntityPillager>
{
	private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "textures/entity/illager/pillager.png");

	public RenderPillager(RenderManager manager)
	{
		super(manager, new ModelPillager(), 0.5f);
		// Head items attach to the illager head part of the main model.
		this.func_177094_a((LayerRenderer)(new LayerCustomHead(((ModelIllager)this.func_177087_b()).field_191217_a)));
		this.func_177094_a(new LayerHeldItem(this)
		{
			public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, float scale)
			{
				super.func_177141_a(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
			}
			
			// Places held items at the illager arm on the requested side, at the standard 1/16
			// model scale.
			protected void func_191361_a(EnumHandSide side)
		    {
				ModelRenderer modelrenderer = ((ModelIllager)RenderPillager.this.func_177087_b()).func_191216_a(side);
                modelrenderer.func_78794_c(0.0625F);
            }
		});
	}
	
	protected ResourceLocation func_110775_a(EntityPillager entity)
	{
		return TEXTURE;
	}
}
