/*
 * Draws one full-screen triangle through the sky_occluder shader in the Overworld when
 * FFDConfig.modernSkyOcclusion is on, and returns true only when it drew. The shader is loaded on
 * first use and kept in a static field. A load failure sets shaderUnavailable, so later calls
 * return false at once without retrying.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.ShaderManager;
import net.minecraft.world.DimensionType;

import org.apache.logging.log4j.LogManager;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLContext;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Overworld sky occlusion drawn as a full-screen shader pass.
 */
public final class ModernSkyOcclusion {
	private static ShaderManager shader;
	private static boolean shaderUnavailable;

	private ModernSkyOcclusion() {
	}

	public static boolean render(float partialTicks) {
		if (!FFDConfig.modernSkyOcclusion || shaderUnavailable) return false;

		Minecraft mc = Minecraft.func_71410_x();
		// Returns false before any GL work when mc.field_71439_g or mc.field_71441_e is null,
		// outside DimensionType.OVERWORLD, or without OpenGL 2.1 and OpenGlHelper.func_153193_b.
		if (mc.field_71439_g == null || mc.field_71441_e == null) return false;
		if (mc.field_71441_e.field_73011_w.func_186058_p() != DimensionType.OVERWORLD) return false;
		if (!GLContext.getCapabilities().OpenGL21 || !OpenGlHelper.func_153193_b()) return false;
		// Skip while another shader program (GL_CURRENT_PROGRAM) is bound.
		if (GL11.glGetInteger(35725) != 0) return false;

		if (shader == null) {
			try {
				shader = new ShaderManager(mc.func_110442_L(), "farmers_future_delight:sky_occluder");
			} catch (IOException e) {
				shaderUnavailable = true;
				LogManager.getLogger().warn("Unable to load Overworld sky occlusion shader", e);
				return false;
			}
		}

		// OcclusionAngles gets (15, 10) when the y of mc.field_71439_g.func_174824_e(partialTicks)
		// is below FFDHeightHooks.minY, (40, 20) when the camera is in Material.field_151586_h,
		// and (-1, -8) otherwise; the first matching case wins.
		if (mc.field_71439_g.func_174824_e(partialTicks).field_72448_b < FFDHeightHooks.minY(mc.field_71441_e)) {
			shader.func_147984_b("OcclusionAngles").func_148087_a(15.0F, 10.0F);
		} else if (ModernWaterRendering.isCameraInMaterial(mc.func_175606_aa(), Material.field_151586_h)) {
			shader.func_147984_b("OcclusionAngles").func_148087_a(40.0F, 20.0F);
		} else {
			shader.func_147984_b("OcclusionAngles").func_148087_a(-1.0F, -8.0F);
		}

		// Cull state is read before drawing so the finally block can act on it. Restoring in
		// finally unbinds the shader and resets blending even if drawing throws.
		boolean cullEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
		GlStateManager.func_179118_c();
		try {
			shader.func_147995_c();
			GlStateManager.func_179147_l();
			GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);

			Tessellator tessellator = Tessellator.func_178181_a();
			BufferBuilder buffer = tessellator.func_178180_c();
			buffer.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181705_e);
			// Vertices at -1 and 3 form a single triangle that covers the whole square from -1 to
			// 1 on both axes.
			buffer.func_181662_b(-1.0D, -1.0D, 0.0D).func_181675_d();
			buffer.func_181662_b(3.0D, -1.0D, 0.0D).func_181675_d();
			buffer.func_181662_b(-1.0D, 3.0D, 0.0D).func_181675_d();
			tessellator.func_78381_a();
		} finally {
			shader.func_147993_b();
			if (!cullEnabled) GlStateManager.func_179129_p();
			GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
			GlStateManager.func_179084_k();
			GlStateManager.func_179141_d();
		}

		return true;
	}
}
