/*
 * Extends FontRenderer so that characters listed in a JSON metrics resource are drawn as quads
 * from a separate texture atlas, while every other character goes through the inherited code. The
 * override that receives an IResourceManager rebuilds the glyph map and writes each glyph's column
 * bounds into the inherited byte array, and the per-character override looks a glyph up and draws
 * it. If loading or parsing fails, the map is emptied and all characters fall back.
 */
package xy177.farmersfuturedelight.client.friends;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

final class FFDFriendsFont extends FontRenderer {
	private static final ResourceLocation ASCII = resource("ascii.png");
	private static final ResourceLocation UNICODE = resource("unicode.png");
	private static final ResourceLocation METRICS = resource("glyphs.json");

	private final Minecraft mc;
	private final Map<Character, Glyph> glyphs = new HashMap<>();
	private int atlasWidth;
	private int atlasHeight;

	FFDFriendsFont(Minecraft mc) {
		super(mc.field_71474_y, ASCII, mc.func_110434_K(), mc.field_71474_y.field_151455_aw);
		this.mc = mc;
	}

	private static ResourceLocation resource(String file) {
		return new ResourceLocation("farmers_future_delight",
				"textures/gui/friends/font/" + file);
	}

	@Override
	public void func_110549_a(IResourceManager manager) {
		super.func_110549_a(manager);
		glyphs.clear();
		// The JSON needs width, height and a glyphs object keyed by decimal character codes, each
		// value an array of x, y, left and right.
		try (IResource resource = manager.func_110536_a(METRICS);
				InputStreamReader reader = new InputStreamReader(resource
						.func_110527_b(), StandardCharsets.UTF_8)) {
			JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
			atlasWidth = data.get("width").getAsInt();
			atlasHeight = data.get("height").getAsInt();
			for (Map.Entry<String, JsonElement> item : data.getAsJsonObject("glyphs").entrySet()) {
				// The key is parsed as a decimal int and cast to char, which keeps only its low 16
				// bits.
				char character = (char) Integer.parseInt(item.getKey());
				JsonArray values = item.getValue().getAsJsonArray();
				Glyph glyph = new Glyph(values.get(0).getAsInt(), values.get(1).getAsInt(),
						values.get(2).getAsInt(), values.get(3).getAsInt());
				glyphs.put(character, glyph);
				// left goes in the high nibble and right in the low one; left 2 and right 13 give
				// 0x2D.
				field_78287_e[character] = (byte) (glyph.left << 4 | glyph.right);
			}
		} catch (IOException | RuntimeException ignored) {
			glyphs.clear();
		}
	}

	@Override
	protected float func_78277_a(char character, boolean italic) {
		Glyph glyph = glyphs.get(character);
		if (glyph == null)
			return super.func_78277_a(character, italic);
		mc.func_110434_K().func_110577_a(UNICODE);
		float skew = italic ? 1.0F : 0.0F;
		// The drawn width is half the column span: left 2 and right 13 give 12 / 2.0 = 6.0.
		float width = (glyph.right - glyph.left + 1) / 2.0F;
		float u0 = (glyph.x + glyph.left) / (float) atlasWidth;
		// The right u edge and the bottom v edge are pulled in by small fractions so the quad
		// stays inside the glyph's 16-row cell.
		float u1 = (glyph.x + glyph.right + 1 - 0.02F) / (float) atlasWidth;
		float v0 = glyph.y / (float) atlasHeight;
		float v1 = (glyph.y + 15.98F) / (float) atlasHeight;
		// Four vertices form a triangle strip; italic shifts the top edge right and the bottom
		// edge left by 1.
		GlStateManager.func_187447_r(GL11.GL_TRIANGLE_STRIP);
		GlStateManager.func_187426_b(u0, v0);
		GlStateManager.func_187435_e(field_78295_j + skew, field_78296_k, 0.0F);
		GlStateManager.func_187426_b(u0, v1);
		GlStateManager.func_187435_e(field_78295_j - skew, field_78296_k + 7.99F, 0.0F);
		GlStateManager.func_187426_b(u1, v0);
		GlStateManager.func_187435_e(field_78295_j + width - 0.01F + skew, field_78296_k, 0.0F);
		GlStateManager.func_187426_b(u1, v1);
		GlStateManager.func_187435_e(field_78295_j + width - 0.01F - skew, field_78296_k + 7.99F, 0.0F);
		GlStateManager.func_187437_J();
		// Integer division: left 2 and right 13 give 12 / 2 + 1 = 7 as the advance.
		return (glyph.right - glyph.left + 1) / 2 + 1;
	}

	private static final class Glyph {
		final int x;
		final int y;
		final int left;
		final int right;

		Glyph(int x, int y, int left, int right) {
			this.x = x;
			this.y = y;
			this.left = left;
			this.right = right;
		}
	}
}
