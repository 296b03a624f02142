package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.entity.EntityRavager;

/**
 * Client-side ravager renderer that draws its model with a fixed texture and a wide 1.1 shadow.
 */
@SideOnly(Side.CLIENT)
public class RenderRavager extends RenderLiving<EntityRavager>
{
	private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "textures/entity/illager/ravager.png");

	public RenderRavager(RenderManager manager)
	{
		// The large 1.1 shadow radius matches the mob's wide body.
		super(manager, new ModelRavager(), 1.1f);
	}
	
	protected ResourceLocation func_110775_a(EntityRavager entity)
	{
		return TEXTURE;
	}
}
