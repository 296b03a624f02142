/*
 * Draws a 20-high button by choosing the disabled, highlighted or plain sprite from its state,
 * then stitching the two halves of a 200-wide texture so both ends of the sprite show at any
 * width.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

/**
 * 描述：使用 widget/button 系列贴图绘制的按钮。
 * 用途：按钮高度固定为 20，宽度按左右两半从 200 宽的贴图源中截取。
 * 主要方法：重写按钮绘制，按状态切换贴图，分别绘制左右两半，同时保留高亮、禁用和文字渲染。
 */
public final class GuiModernButton extends GuiButton {
	public GuiModernButton(int id, int x, int y, int width, String text) {
		super(id, x, y, width, 20, text); // 按钮固定高度为 20
	}

	@Override
	public void func_191745_a(Minecraft client, int mouseX, int mouseY, float partialTicks) { // 交换现代按钮贴图
		if (!this.field_146125_m) return;
		// Hover is recomputed every frame from the bounds, before the sprite choice reads it.
		this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
				&& mouseX < this.field_146128_h + this.field_146120_f && mouseY < this.field_146129_i + this.field_146121_g;
		String state = !this.field_146124_l ? "_disabled" : this.field_146123_n ? "_highlighted" : "";
		client.func_110434_K().func_110577_a(new ResourceLocation("farmers_future_delight",
				"textures/gui/sprites/widget/button" + state + ".png")); // 按钮状态放入资源名称，渲染时可以直接绑定对应贴图
		GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
		GlStateManager.func_179147_l();
		// Standard alpha blending (source alpha, one minus source alpha), so the sprite's
		// transparent corners show through.
		GlStateManager.func_179120_a(770, 771, 1, 0);
		int left = this.field_146120_f / 2; // 左半取贴图左端，右半取贴图右端
		func_146110_a(this.field_146128_h, this.field_146129_i, 0F, 0F, left, this.field_146121_g, 200F, 20F);
		// The right half starts at u = 200 - width + left and ends at the texture's right edge:
		// width 150 gives left 75 and u 125, covering 125 to 200.
		func_146110_a(this.field_146128_h + left, this.field_146129_i,
				200 - this.field_146120_f + left, 0F, this.field_146120_f - left, this.field_146121_g, 200F, 20F);
		// The label is centred, and (20 - 8) / 2 places the 8-pixel text 6 pixels down.
		this.func_73732_a(client.field_71466_p, this.field_146126_j,
				this.field_146128_h + this.field_146120_f / 2, this.field_146129_i + (this.field_146121_g - 8) / 2,
				this.field_146124_l ? 0xffffff : 0xa0a0a0);
		this.func_146119_b(client, mouseX, mouseY);
	}
}
