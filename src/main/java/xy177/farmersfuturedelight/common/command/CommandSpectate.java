/*
 * Starts or stops spectating for a player whose func_175149_v check passes. The arguments are
 * [target] [player]. The player defaults to the sender's entity when that entity is an
 * EntityPlayerMP, and an empty argument list clears the spectated entity. When the target lives in
 * another world, Forge's travel hook can veto the move; otherwise the server player list moves the
 * player into the target's dimension at the target's coordinates, keeping the player's own
 * rotation.
 */
package xy177.farmersfuturedelight.common.command;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.PlayerNotFoundException;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.common.ForgeHooks;

public final class CommandSpectate extends FFDServerCommand
{
	@Override
	public String func_71517_b() { return "spectate"; }

	@Override
	public String func_71518_a(ICommandSender sender) { return "commands.farmers_future_delight.spectate.usage"; }

	@Override
	public int func_82362_a() { return 2; }

	@Override
	protected void executeOnServerThread(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
	{
		if (args.length > 2)
			throw new WrongUsageException(func_71518_a(sender));
		// With no arguments the target stays null, which means "stop spectating" when passed to
		// func_175399_e below.
		final Entity target = args.length == 0 ? null : FFDCommandEntities.getEntity(server, sender, args[0]);
		final EntityPlayerMP player;
		if (args.length >= 2)
			player = FFDCommandEntities.getPlayer(server, sender, args[1]);
		else if (sender.func_174793_f() instanceof EntityPlayerMP)
			player = (EntityPlayerMP) sender.func_174793_f();
		else
			throw new PlayerNotFoundException("commands.generic.player.unspecified");
		// This is an identity comparison. A null target never matches, because player is non-null
		// by this point.
		if (target == player)
			throw new CommandException("commands.farmers_future_delight.spectate.self");
		if (!player.func_175149_v())
			throw new CommandException("commands.farmers_future_delight.spectate.not_spectator",
				player.func_70005_c_());
		// An entity with field_70128_L set cannot be spectated.
		if (target != null && target.field_70128_L)
			throw new CommandException("commands.farmers_future_delight.spectate.invalid_target", target.func_70005_c_());
		if (target != null && target.field_70170_p != player.field_70170_p)
		{
			// A false result from onTravelToDimension cancels the move and is reported as an
			// invalid target.
			if (!ForgeHooks.onTravelToDimension(player, target.field_71093_bK))
				throw new CommandException("commands.farmers_future_delight.spectate.invalid_target", target.func_70005_c_());
			player.func_184210_p();
			// The lambda positions the moved entity from the target's coordinate fields, captured
			// when the lambda runs, together with the player's own two rotation fields.
			server.func_184103_al().transferPlayerToDimension(player, target.field_71093_bK,
				(world, entity, yaw) -> entity.func_70012_b(target.field_70165_t, target.field_70163_u, target.field_70161_v,
					player.field_70177_z, player.field_70125_A));
		}
		player.func_175399_e(target);
		// The result 1 is recorded before the feedback message is sent, both for start and for
		// stop.
		FFDCommandPredicates.recordResult(sender, 1);
		if (target == null)
			sender.func_145747_a(new TextComponentTranslation("commands.farmers_future_delight.spectate.stopped"));
		else
			sender.func_145747_a(new TextComponentTranslation("commands.farmers_future_delight.spectate.started",
				target.func_145748_c_()));
	}
}
