/*
 * Adds, removes or lists string tags on the entities chosen by the first argument through
 * FFDCommandEntities. Add and remove count the entities for which the call returned true; they
 * fail when that count is 0 and otherwise store it as SUCCESS_COUNT on the sender. List merges the
 * tags of all targets into one sorted set without duplicates. Tab completion offers the three
 * operations and, for add and remove, the union of tags that the selected entities already carry.
 */
package xy177.farmersfuturedelight.common.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.CommandResultStats;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public final class CommandTag extends FFDServerCommand
{
	@Override
	public String func_71517_b() { return "tag"; }

	@Override
	public String func_71518_a(ICommandSender sender) { return "commands.farmers_future_delight.tag.usage"; }

	@Override
	public int func_82362_a() { return 2; }

	@Override
	protected void executeOnServerThread(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
	{
		if (args.length < 2 || args.length > 3)
			throw new WrongUsageException(func_71518_a(sender));
		// Targets are resolved before the operation is checked, so a bad selector raises its own
		// error even when the rest of the usage is also wrong.
		final List<Entity> targets = FFDCommandEntities.getEntities(server, sender, args[0]);
		final String operation = args[1];
		if ("list".equals(operation))
		{
			// List takes exactly two arguments; a trailing tag name is a usage error.
			if (args.length != 2)
				throw new WrongUsageException(func_71518_a(sender));
			this.listTags(sender, targets);
			return;
		}
		// Because && binds tighter than ||, this rejects input when there are not exactly three
		// arguments, or when the operation is neither add nor remove.
		if (args.length != 3 || !"add".equals(operation) && !"remove".equals(operation))
			throw new WrongUsageException(func_71518_a(sender));

		final String tag = args[2];
		int changed = 0;
		for (final Entity target : targets)
		{
			// An entity counts only when its call returns true. If that happens for two of three
			// targets, changed is 2 and 2 is reported.
			final boolean success = "add".equals(operation)
				? target.func_184211_a(tag)
				: target.func_184197_b(tag);
			if (success)
				++changed;
		}
		if (changed == 0)
			throw new CommandException("commands.farmers_future_delight.tag.unchanged", tag);
		sender.func_174794_a(CommandResultStats.Type.SUCCESS_COUNT, changed);
		// The translation key is built from the operation, giving either "...tag.add.success" or
		// "...tag.remove.success".
		func_152373_a(sender, this, "commands.farmers_future_delight.tag." + operation + ".success",
			tag, changed);
	}

	@Override
	public List<String> func_184883_a(final MinecraftServer server, final ICommandSender sender, final String[] args, @Nullable final BlockPos targetPos)
	{
		if (args.length == 2)
			return func_71530_a(args, new String[]{ "add", "list", "remove" });
		if (args.length == 3 && ("add".equals(args[1]) || "remove".equals(args[1])))
		{
			// A TreeSet removes duplicates and sorts the tags for the suggestions.
			final Set<String> tags = new TreeSet<String>();
			try
			{
				for (final Entity target : FFDCommandEntities.getEntities(server, sender, args[0]))
					tags.addAll(target.func_184216_O());
			}
			catch (final CommandException ignored)
			{
				// A selector error during completion is swallowed and yields no suggestions
				// instead of propagating.
				return Collections.emptyList();
			}
			return func_175762_a(args, new ArrayList<String>(tags));
		}
		return Collections.emptyList();
	}

	private void listTags(ICommandSender sender, List<Entity> targets)
	{
		final Set<String> tags = new TreeSet<String>();
		for (final Entity target : targets)
			tags.addAll(target.func_184216_O());
		if (tags.isEmpty())
			func_152373_a(sender, this, "commands.farmers_future_delight.tag.list_empty", targets.size());
		else
			func_152373_a(sender, this, "commands.farmers_future_delight.tag.list",
				targets.size(), tags.size(), String.join(", ", tags));
		// The stored count is the number of distinct tags, not of entities. Two entities that
		// share "a", one of which also has "b", store 2.
		sender.func_174794_a(CommandResultStats.Type.SUCCESS_COUNT, tags.size());
	}
}
