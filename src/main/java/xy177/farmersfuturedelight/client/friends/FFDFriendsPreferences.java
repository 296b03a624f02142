/*
 * Stores per-account opt-in flags and two local settings in a Forge Configuration under the game
 * directory, loaded lazily on first access. Every setter saves the file immediately.
 */
package xy177.farmersfuturedelight.client.friends;

import java.io.File;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.config.Configuration;

public final class FFDFriendsPreferences
{
	private static Configuration config;

	private FFDFriendsPreferences()
	{
	}

	private static Configuration config()
	{
		if(config == null)
		{
			config = new Configuration(new File(Minecraft.func_71410_x().field_71412_D,"config/farmers_future_delight/friends.cfg"));
			config.load();
		}

		return config;
	}

	public static boolean allowed(UUID id)
	{
		// hasKey runs first so that looking up an unknown account returns false without get()
		// adding it to the category; a null id also gives false.
		return id != null&&config().hasKey("accounts",id.toString())&&config().get("accounts",id.toString(),false).getBoolean();
	}

	public static void allow(UUID id,boolean enabled)
	{
		if(id == null) return;
		config().get("accounts",id.toString(),false).set(enabled);
		config().save();
	}

	public static boolean notifications()
	{
		// getBoolean takes the name before the category, so this reads the same
		// "local"/"notifications" entry the setter writes.
		return config().getBoolean("notifications","local",false,"");
	}

	public static void notifications(boolean enabled)
	{
		config().get("local","notifications",false).set(enabled);
		config().save();
	}

	public static int sharing()
	{
		// Defaults to 2, and a stored value outside 0..2 is bounded to that range.
		return config().getInt("sharePresence","local",2,0,2,"");
	}

	public static void sharing(int value)
	{
		// Clamped before storing: 5 is saved as 2, -1 as 0.
		config().get("local","sharePresence",2).set(Math.max(0,Math.min(2,value)));
		config().save();
	}
}
