/*
 * Renders a placed piglin head block, and the same head as an item, using the head part of an
 * adult piglin model with the plain piglin texture. The block renderer reads the block's facing to
 * choose a floor or wall placement and yaw. It also swaps in a tiled crack texture while the block
 * is being broken. Both paths share a single draw routine that flips the model upright and renders
 * its head.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.tileentity.TileEntityItemStackRenderer;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelPiglin;
import xy177.farmersfuturedelight.common.block.BlockPiglinHead;
import xy177.farmersfuturedelight.common.tile.TileEntityPiglinHead;

public final class RenderPiglinHead extends TileEntitySpecialRenderer<TileEntityPiglinHead> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "textures/entity/piglin/piglin.png");
	private final ModelPiglin model = new ModelPiglin(false);

	public void func_192841_a(TileEntityPiglinHead tile, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {
		EnumFacing face = tile.func_145831_w().func_180495_p(tile.func_174877_v())
				.func_177229_b(BlockPiglinHead.FACING);
		// On the floor, the stored rotation is counted in 22.5-degree steps, so 4 gives 90°. On a
		// wall, (index+2)&3 quarter turns are used, so index 0 gives 180° and index 2 gives 0°.
		float yaw = face == EnumFacing.UP
				? tile.getRotation() * 22.5f
				: (face.func_176736_b() + 2 & 3) * 90f;
		GlStateManager.func_179094_E();
		if (face == EnumFacing.UP) {
			GlStateManager.func_179137_b(x + 0.5d, y, z + 0.5d);
		} else {
			// Wall heads are moved 0.24 against the facing direction and lifted a quarter block.
			GlStateManager.func_179137_b(x + 0.5d - face.func_82601_c() * 0.24d, y + 0.25d,
					z + 0.5d - face.func_82599_e() * 0.24d);
		}

		if (destroyStage >= 0) {
			// While breaking, the crack texture is bound and the texture matrix is scaled by 4 so
			// the overlay tiles across the head. Afterwards the matrix mode returns to modelview.
			func_147499_a(field_178460_a[destroyStage]);
			GlStateManager.func_179128_n(5890);
			GlStateManager.func_179094_E();
			GlStateManager.func_179152_a(4f, 4f, 1f);
			GlStateManager.func_179128_n(5888);
		} else {
			func_147499_a(TEXTURE);
		}

		draw(model, yaw, tile.animationProgress(partialTicks));
		// The texture-matrix push above must be matched here, in texture mode, before the outer
		// modelview pop.
		if (destroyStage >= 0) {
			GlStateManager.func_179128_n(5890);
			GlStateManager.func_179121_F();
			GlStateManager.func_179128_n(5888);
		}
		GlStateManager.func_179121_F();
	}

	private static void draw(ModelPiglin model, float yaw, float animation) {
		// Flips X and Y to turn the model's downward Y axis upright.
		GlStateManager.func_179152_a(-1f, -1f, 1f);
		GlStateManager.func_179091_B();
		GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
		model.renderHead(yaw, animation);
		GlStateManager.func_179101_C();
	}

	public static final class ItemRenderer extends net.minecraft.client.renderer.tileentity.TileEntityItemStackRenderer {
		private final ModelPiglin model = new ModelPiglin(false);

		/**
		 * As an item, the head is centred in the unit cube and turned 180° with no animation. It
		 * binds the texture through the texture manager because no block renderer context exists
		 * here.
		 */
		public void func_192838_a(ItemStack stack, float partialTicks) {
			Minecraft.func_71410_x().func_110434_K().func_110577_a(TEXTURE);
			GlStateManager.func_179094_E();
			GlStateManager.func_179109_b(0.5f, 0f, 0.5f);
			draw(model, 180f, 0f);
			GlStateManager.func_179121_F();
		}
	}
}
