/*
 * Handles two forms of the schedule command. "clear <target>" removes pending entries from
 * FFDFunctionScheduler for a function id or a "#"-prefixed tag id. "function <target> <delay>
 * [append|replace]" first checks that the target exists in the server's function manager or in the
 * scheduler's tags, then converts the delay to ticks and queues the target. Both forms run through
 * executeOnServerThread, inherited from FFDServerCommand, and report a count or a due time through
 * FFDCommandPredicates.recordResult. Tab completion offers the two subcommands, the sorted
 * scheduler targets for clear, the sorted loaded function ids for function, and the two modes.
 */
package xy177.farmersfuturedelight.common.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.common.scheduler.FFDFunctionScheduler;

public final class CommandSchedule extends FFDServerCommand
{
	/**
	 * Matches an optional sign, a decimal number with an optional exponent, and an optional
	 * one-letter unit: d, s or t. Group 1 is the number and group 2 is the unit, which is empty
	 * when no suffix is given and is then treated like t; "1.5s" gives "1.5" and "s".
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("^([+-]?(?:\\d+(?:\\.\\d*)?|\\.\\d+)(?:[eE][+-]?\\d+)?)([dst]?)$");

	@Override
	public String func_71517_b() { return "schedule"; }

	@Override
	public String func_71518_a(ICommandSender sender) { return "commands.farmers_future_delight.schedule.usage"; }

	@Override
	public int func_82362_a() { return 2; }

	@Override
	protected void executeOnServerThread(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
	{
		// Clear is checked first; any other two-argument input falls through to the usage error
		// below, because the function form needs three or four arguments.
		if (args.length == 2 && "clear".equals(args[0]))
		{
			// A clear target only has to parse, not exist, so entries for a function that is no
			// longer loaded can still be removed.
			final String target = parseClearTarget(args[1]);
			final int removed = FFDFunctionScheduler.clear(server, target);
			// Removing nothing is an error, not a success with a count of 0.
			if (removed == 0)
				throw new CommandException("commands.farmers_future_delight.schedule.cleared_none", target);
			func_152373_a(sender, this, "commands.farmers_future_delight.schedule.cleared", target, removed);
			FFDCommandPredicates.recordResult(sender, removed);
			return;
		}

		// Because && binds tighter than ||, this rejects input when the count is neither 3 nor 4,
		// or when the first word is not "function".
		if (args.length != 3 && args.length != 4 || !"function".equals(args[0]))
			throw new WrongUsageException(func_71518_a(sender));

		final String target = parseTarget(server, args[1]);
		final int delay = parseDelay(args[2]);
		// Replace is the default mode; schedule receives true for replace and false for append.
		final String mode = args.length == 4 ? args[3] : "replace";
		if (!"append".equals(mode) && !"replace".equals(mode))
			throw new WrongUsageException(func_71518_a(sender));

		final long dueTime;
		try
		{
			dueTime = FFDFunctionScheduler.schedule(server, target, delay, "replace".equals(mode));
		}
		catch (final ArithmeticException exception)
		{
			// An ArithmeticException thrown while scheduling is reported as an invalid time,
			// quoting the delay text.
			throw new CommandException("commands.farmers_future_delight.schedule.invalid_time", args[2]);
		}
		func_152373_a(sender, this, "commands.farmers_future_delight.schedule.scheduled", target, delay);
		// The due tick is a long; floorMod by Integer.MAX_VALUE keeps it within 0 to MAX_VALUE-1,
		// so the int cast cannot go negative. For example, a due time of 2147483650 is recorded as
		// 3.
		FFDCommandPredicates.recordResult(sender, (int) Math.floorMod(dueTime, Integer.MAX_VALUE));
	}

	@Override
	public List<String> func_184883_a(final MinecraftServer server, final ICommandSender sender, final String[] args, @Nullable final BlockPos targetPos)
	{
		if (args.length == 1)
			return func_71530_a(args, new String[]{ "function", "clear" });
		if (args.length == 2 && "clear".equals(args[0]))
		{
			final List<String> targets = new ArrayList<String>(FFDFunctionScheduler.getTargets(server));
			Collections.sort(targets);
			return func_175762_a(args, targets);
		}
		if (args.length == 2 && "function".equals(args[0]))
		{
			final List<String> functions = new ArrayList<String>();
			for (final Map.Entry<ResourceLocation, ?> entry : server.func_193030_aL().func_193066_d().entrySet())
				functions.add(entry.getKey().toString());
			Collections.sort(functions);
			return func_175762_a(args, functions);
		}
		if (args.length == 4 && "function".equals(args[0]))
			return func_71530_a(args, new String[]{ "append", "replace" });
		return Collections.emptyList();
	}

	private static String parseTarget(final MinecraftServer server, final String value) throws CommandException
	{
		// A leading "#" marks a tag. It is stripped for parsing and put back on the returned key,
		// so a tag and a function with the same id stay separate keys.
		final boolean tag = value.startsWith("#");
		final String idValue = tag ? value.substring(1) : value;
		final ResourceLocation id;
		try
		{
			// Any runtime exception from ResourceLocation becomes invalid_target. The id is
			// re-emitted through its toString, so equivalent spellings collapse into one key.
			id = new ResourceLocation(idValue);
		}
		catch (final RuntimeException exception)
		{
			throw new CommandException("commands.farmers_future_delight.schedule.invalid_target", value);
		}
		final boolean exists = tag
			? FFDFunctionScheduler.hasFunctionTag(server, id)
			: server.func_193030_aL().func_193058_a(id) != null;
		if (!exists)
			throw new CommandException("commands.farmers_future_delight.schedule.invalid_target", value);
		return (tag ? "#" : "") + id;
	}

	private static String parseClearTarget(final String value) throws CommandException
	{
		// Uses the same "#" handling and normalization as parseTarget, but does no existence
		// check.
		final boolean tag = value.startsWith("#");
		final String idValue = tag ? value.substring(1) : value;
		try
		{
			final ResourceLocation id = new ResourceLocation(idValue);
			return (tag ? "#" : "") + id;
		}
		catch (final RuntimeException exception)
		{
			throw new CommandException("commands.farmers_future_delight.schedule.invalid_target", value);
		}
	}

	/**
	 * Multiplies the amount by 24000 for d, 20 for s, or 1 otherwise, then rounds to the nearest
	 * tick. "0.5d" gives 12000 ticks, while "0.02s" gives 0.4, which rounds to 0 and is reported
	 * as same_tick rather than as an invalid time.
	 */
	private static int parseDelay(final String value) throws CommandException
	{
		final Matcher matcher = TIME_PATTERN.matcher(value);
		if (!matcher.matches())
			throw new CommandException("commands.farmers_future_delight.schedule.invalid_time", value);
		try
		{
			final float amount = Float.parseFloat(matcher.group(1));
			final String unit = matcher.group(2);
			final float multiplier;
			if ("d".equals(unit))
				multiplier = 24000.0F;
			else if ("s".equals(unit))
				multiplier = 20.0F;
			else
				multiplier = 1.0F;
			// A huge exponent such as "1e50" parses as infinity and is rejected here. The
			// NumberFormatException thrown here and below becomes invalid_time.
			if (Float.isNaN(amount) || Float.isInfinite(amount))
				throw new NumberFormatException();
			// Math.round on a float saturates at Integer.MAX_VALUE, so a very large finite product
			// is capped instead of wrapping around.
			final int ticks = Math.round(amount * multiplier);
			// Negative input such as "-5" ends here as invalid_time; "-0" rounds to 0 and gives
			// same_tick instead.
			if (ticks < 0)
				throw new NumberFormatException();
			if (ticks == 0)
				throw new CommandException("commands.farmers_future_delight.schedule.same_tick");
			return ticks;
		}
		catch (final NumberFormatException exception)
		{
			throw new CommandException("commands.farmers_future_delight.schedule.invalid_time", value);
		}
	}
}
