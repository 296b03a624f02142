/*
 * Adds the mod's buttons to the options screen, the title screen and the pause menu, then handles
 * their clicks, a key binding, hover tooltips and a request-count badge. install() must run once
 * before any of this, because it starts FFDFriendsClient.INSTANCE, registers the key and
 * subscribes this class to the Forge event bus. layout() places buttons only when the slot is free
 * of visible buttons, and action() then dispatches clicks by id. key() opens the friends view from
 * gameplay, and hover() draws extras over each of the three screens after it renders.
 */
package xy177.farmersfuturedelight.client.friends;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiButtonLanguage;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiLanguage;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import xy177.farmersfuturedelight.client.gui.FFDGuiAccessibility;
import xy177.farmersfuturedelight.client.gui.FFDGuiFriendsSettings;
import xy177.farmersfuturedelight.common.FFDConfig;

public final class FFDFriendsMenu
{
	/**
	 * action() matches these ids only on FFDFriendsWidgets.Button instances, so a vanilla button
	 * that happens to share an id is not intercepted.
	 */
	private static final int FRIENDS = 19771,ACCESSIBILITY = 19772,SETTINGS = 19773;
	private static final KeyBinding OPEN = new KeyBinding("key.ffd.friends",24,"key.categories.misc");
	/**
	 * Guard so repeated install() calls neither register the key twice nor subscribe a second
	 * handler instance.
	 */
	private static boolean installed;

	private FFDFriendsMenu()
	{
	}

	public static void install()
	{
		if(installed) return;
		installed = true;

		FFDFriendsClient.INSTANCE.install();
		ClientRegistry.registerKeyBinding(OPEN);
		MinecraftForge.EVENT_BUS.register(new FFDFriendsMenu());
	}

	@SubscribeEvent(priority = EventPriority.LOW)
	public void layout(GuiScreenEvent.InitGuiEvent.Post event)
	{
		GuiScreen screen = event.getGui();
		List<GuiButton> buttons = event.getButtonList();

		// Exact class comparison, so subclasses of these screens are left untouched.
		if(screen.getClass() == GuiOptions.class)
		{
			GuiButton done = null;

			// If several buttons have id 200, the last one found is used as the anchor.
			for(GuiButton button : buttons) if(button.field_146127_k == 200) done = button;
			if(done == null) return;

			int x = done.field_146128_h+done.field_146120_f+4,y = done.field_146129_i;
			// The slot starts 4 pixels after the anchor; if a 20-wide button would run past the
			// screen width, nothing is added.
			if(x+20 > screen.field_146294_l) return;

			// Any visible button overlapping the 20x20 slot cancels the insertion rather than
			// moving other buttons.
			for(GuiButton button : buttons) if(button.field_146125_m&&overlap(button,x,y,20,20)) return;
			buttons.add(new FFDFriendsWidgets.MenuButton(
					SETTINGS,
					x,
					y,
					20,
					I18n.func_135052_a("ffd.friends.settings"),
					"friends",
					16,
					16
			));
		}
		else if(FFDConfig.modernMenuVisuals&&screen.getClass() == GuiMainMenu.class)
		{
			GuiButton language = null,options = null,quit = null;

			// Only the exact vanilla classes qualify, so if another mod has replaced these
			// buttons, the relayout is skipped.
			for(GuiButton button : buttons)
			{
				if(button.field_146127_k == 5&&button instanceof GuiButtonLanguage) language = button;
				if(button.field_146127_k == 0&&button.getClass() == GuiButton.class) options = button;
				if(button.field_146127_k == 4&&button.getClass() == GuiButton.class) quit = button;
			}

			// Options and quit must already share a row, because both are moved together to the
			// same new row below.
			if(language == null||options == null||quit == null||options.field_146129_i != quit.field_146129_i) return;

			// The row holds three 20-wide buttons with 4-pixel gaps (3*20+2*4 = 68), centred by
			// subtracting 34. For example, with height 240 and the 120 offset, y = 60+120 = 180
			// and options/quit move to 204.
			int x = screen.field_146294_l/2-34,y = screen.field_146295_m/4+(Minecraft.func_71410_x().func_71355_q() ? 96 : 120);

			// Checks every other visible button against both the new row and the destinations of
			// options and quit before anything is changed.
			for(GuiButton button : buttons) if(
					button != language&&
							button != options&&
							button != quit&&
							button.field_146125_m&&
							(
									overlap(button,x,y,68,20)||
											overlap(button,options.field_146128_h,y+24,options.field_146120_f,options.field_146121_g)||
											overlap(button,quit.field_146128_h,y+24,quit.field_146120_f,quit.field_146121_g)
							)
			) return;

			options.field_146129_i = y+24;
			quit.field_146129_i = y+24;
			// The language button is replaced by a MenuButton that keeps id 5, which action() then
			// routes to the language screen.
			buttons.remove(language);
			buttons.add(new FFDFriendsWidgets.MenuButton(
					FRIENDS,
					x,
					y,
					20,
					FFDFriendsWidgets.text("gui.friends.open"),
					"friends",
					16,
					16
			));
			buttons.add(new FFDFriendsWidgets.MenuButton(
					5,
					x+24,
					y,
					20,
					I18n.func_135052_a("options.language"),
					"language",
					16,
					16
			));
			buttons.add(new FFDFriendsWidgets.MenuButton(
					ACCESSIBILITY,
					x+48,
					y,
					20,
					I18n.func_135052_a("ffd.options.accessibility"),
					"accessibility",
					16,
					16
			));
		}
		else if(FFDConfig.modernMenuVisuals&&screen.getClass() == GuiIngameMenu.class)
		{
			// Bottom-left corner, 8 pixels in from the left and 32 up from the bottom.
			int x = 8,y = screen.field_146295_m-32;

			for(GuiButton button : buttons) if(button.field_146125_m&&overlap(button,x,y,20,20)) return;

			buttons.add(new FFDFriendsWidgets.MenuButton(
					FRIENDS,
					x,
					y,
					20,
					FFDFriendsWidgets.text("gui.friends.open"),
					"friends",
					16,
					16
			));
		}
	}

	private boolean overlap(GuiButton button,int x,int y,int width,int height)
	{
		// Strict comparisons mean edges that only touch do not overlap: a button at x 0, width 20,
		// and a slot at x 20 give 20 < 20, which is false.
		return x < button.field_146128_h+button.field_146120_f&&x+width > button.field_146128_h&&y < button.field_146129_i+button.field_146121_g&&y+height > button.field_146129_i;
	}

	@SubscribeEvent

	public void action(GuiScreenEvent.ActionPerformedEvent.Pre event)
	{
		// Reacts only on the three screens layout() touches, and only to the mod's own widget
		// buttons.
		if((!(event.getGui() instanceof GuiMainMenu)&&!(event.getGui() instanceof GuiIngameMenu)&&!(event.getGui() instanceof GuiOptions))||
				!(event.getButton() instanceof FFDFriendsWidgets.Button)) return;

		Minecraft mc = Minecraft.func_71410_x();
		GuiButton button = event.getButton();

		if(button.field_146127_k == SETTINGS)
		{
			// Cancelling stops the screen's own handler from also acting on the id.
			event.setCanceled(true);
			mc.func_147108_a(new FFDGuiFriendsSettings(event.getGui()));
		}
		else if(button.field_146127_k == FRIENDS)
		{
			event.setCanceled(true);
			FFDFriendsClient.INSTANCE.open(event.getGui());
		}
		else if(button.field_146127_k == ACCESSIBILITY)
		{
			event.setCanceled(true);
			mc.func_147108_a(new FFDGuiAccessibility(event.getGui()));
		}
		else if(button.field_146127_k == 5)
		{
			event.setCanceled(true);
			mc.func_147108_a(new GuiLanguage(event.getGui(),mc.field_71474_y,mc.func_135016_M()));
		}
	}

	@SubscribeEvent
	public void key(InputEvent.KeyInputEvent event)
	{
		// Only fires when no screen is open, so the friends view opens with a null parent.
		if(OPEN.func_151468_f()&&Minecraft.func_71410_x().field_71462_r == null) FFDFriendsClient.INSTANCE.open(null);
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public void hover(GuiScreenEvent.DrawScreenEvent.Post event)
	{
		GuiScreen screen = event.getGui();
		// Uses instanceof here, unlike layout(), but only widget buttons are acted on below.
		if(!(screen instanceof GuiMainMenu)&&!(screen instanceof GuiIngameMenu)&&!(screen instanceof GuiOptions)) return;

		// The draw event exposes no button list, so the screen's list is read reflectively.
		@SuppressWarnings("unchecked")
		List<GuiButton> buttons = (List<GuiButton>)ObfuscationReflectionHelper.getPrivateValue(
				GuiScreen.class,
				screen,
				"field_146292_n"
		);

		for(GuiButton button : buttons)
		{
			if(!(button instanceof FFDFriendsWidgets.Button)) continue;

			if(button.field_146127_k == FRIENDS)
			{
				FFDFriendsService.Data data = FFDFriendsClient.INSTANCE.data();
				// Pending incoming plus outgoing requests; forced to 0 when the data reports the
				// feature disabled.
				int count = data.enabled ? data.incoming.size()+data.outgoing.size() : 0;

				if(count > 0)
				{
					String label = count > 5 ? "5+" : Integer.toString(count);
					int w = Minecraft.func_71410_x().field_71466_p.func_78256_a(label);

					// Badge centred near the button's top-right corner: for a label 6 wide it
					// spans x+13 to x+23 and y-4 to y+6, with the text drawn at x+15.
					Gui.func_73734_a(
							button.field_146128_h+16-w/2,
							button.field_146129_i-4,
							button.field_146128_h+20+(w+1)/2,
							button.field_146129_i+6,
							0xffb02020
					);
					Minecraft.func_71410_x().field_71466_p.func_78276_b(
							label,
							button.field_146128_h+18-w/2,
							button.field_146129_i-3,
							0xffffff
					);
				}
			}

			// Half-open hit test over visible buttons; the friends button shows its own tooltip
			// text, and others show their label.
			if(button.field_146125_m&&event.getMouseX() >= button.field_146128_h&&event.getMouseX() < button.field_146128_h+button.field_146120_f&&event.getMouseY() >= button.field_146129_i&&event.getMouseY() < button.field_146129_i+button
					.field_146121_g) FFDFriendsWidgets.tooltip(
					screen,
					button.field_146127_k == FRIENDS ? FFDFriendsWidgets.text("gui.friends.open.tooltip") : button.field_146126_j,
					event.getMouseX(),
					event.getMouseY(),
					button
			);
		}
	}
}
