/*
 * Handles `/ffd_compat preset`, which applies the agreed auto-compatibility preset through
 * FFDConfig and tells the sender how many entries it enabled. func_82362_a returns 2, and
 * completion offers only `preset`. A failure to save is logged and then reported to the sender as
 * a translated command error.
 */
package xy177.farmersfuturedelight.common.command;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

import org.apache.logging.log4j.LogManager;

import xy177.farmersfuturedelight.common.FFDConfig;

public final class CommandCompatibility extends CommandBase {

    @Override
    public String func_71517_b() {
        return "ffd_compat";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ffd_compat preset";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Exactly one argument is accepted, and it must be `preset` in any case: `/ffd_compat
        // PRESET` runs, while `/ffd_compat` or `/ffd_compat preset now` get the usage text.
        if (args.length != 1 || !"preset".equalsIgnoreCase(args[0])) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        int enabled;
        try {
            enabled = FFDConfig.applyAgreedAutoCompatibilityPreset();
        } catch (IOException exception) {
            // The exception is logged with its cause before it is replaced, because the
            // CommandException that follows carries only a translation key and would lose the
            // stack trace.
            LogManager.getLogger("FFD Auto Compatibility")
                .error("Could not save the agreed compatibility preset", exception);
            throw new CommandException("commands.farmers_future_delight.compat.save_failed");
        }
        // The count returned by the preset call fills the single argument of the success message.
        sender.func_145747_a(new TextComponentTranslation(
            "commands.farmers_future_delight.compat.applied", enabled));
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                      BlockPos targetPos) {
        // Only the first argument position gets a candidate; every later position gets an empty
        // list.
        return args.length == 1 ? func_71530_a(args, new String[]{"preset"}) : Collections.<String>emptyList();
    }
}
