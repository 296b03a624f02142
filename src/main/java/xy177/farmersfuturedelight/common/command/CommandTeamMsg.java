/*
 * Sends a chat message to every online player on the same team as the sender's entity, and to the
 * sender. The sender must have an entity and that entity must have a team. The message carries a
 * bracketed team label that suggests "/teammsg " when clicked, shows a hover text, and takes a
 * colour when the team is a ScorePlayerTeam. The sender gets the "sent" translation and teammates
 * get the "text" translation. The number of players reached is recorded as the result. The command
 * is also available under the alias "tm".
 */
package xy177.farmersfuturedelight.common.command;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandException;
import net.minecraft.command.EntityNotFoundException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;

public final class CommandTeamMsg extends FFDServerCommand
{
	@Override
	public String func_71517_b() { return "teammsg"; }

	@Override
	public List<String> func_71514_a() { return Arrays.asList("tm"); }

	@Override
	public String func_71518_a(ICommandSender sender) { return "commands.farmers_future_delight.teammsg.usage"; }

	@Override
	public int func_82362_a() { return 0; }

	@Override
	protected void executeOnServerThread(MinecraftServer server, ICommandSender sender, String[] args)
		throws CommandException
	{
		if (args.length == 0)
			throw new WrongUsageException(this.func_71518_a(sender));
		final Entity source = sender.func_174793_f();
		if (source == null)
			throw new EntityNotFoundException("commands.generic.entity.notFound");
		final Team team = source.func_96124_cp();
		if (team == null)
			throw new CommandException("commands.farmers_future_delight.teammsg.no_team");

		// Every argument from index 0 onward is joined into the message component.
		final ITextComponent message = func_147178_a(sender, args, 0);
		// A ScorePlayerTeam supplies its label through func_96669_c; any other Team implementation
		// uses func_96661_b.
		final ITextComponent teamName = new TextComponentString("[" + (team instanceof ScorePlayerTeam
			? ((ScorePlayerTeam) team).func_96669_c()
			: team.func_96661_b()) + "]");
		teamName.func_150256_b()
			.func_150241_a(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/teammsg "))
			.func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
				new TextComponentTranslation("commands.farmers_future_delight.teammsg.hover")));
		if (team instanceof ScorePlayerTeam)
			teamName.func_150256_b().func_150238_a(((ScorePlayerTeam) team).func_178775_l());

		int receivers = 0;
		for (final EntityPlayerMP receiver : server.func_184103_al().func_181057_v())
			if (receiver == source || receiver.func_96124_cp() == team)
			{
				final String translation = receiver == source
					? "commands.farmers_future_delight.teammsg.sent"
					: "commands.farmers_future_delight.teammsg.text";
				receiver.func_145747_a(new TextComponentTranslation(translation,
					teamName.func_150259_f(), source.func_145748_c_(), message.func_150259_f()));
				++receivers;
			}
		// The sender is counted only if it appears in the online list. A non-player sender entity
		// with no online teammates records 0.
		FFDCommandPredicates.recordResult(sender, receivers);
	}
}
