/*
 * Lets a sender settle a pending fluid migration with `ffd_fluidmigration`. `status` prints the
 * current state, while `convert <token>` or `discard <token>` passes the token and a convert flag
 * to FFDFluidMigration.decide and sends back the translation key it returns. Access is decided by
 * FFDFluidMigration.canDecide rather than by a permission level.
 */
package xy177.farmersfuturedelight.common.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

import xy177.farmersfuturedelight.common.fluid.FFDFluidMigration;

public final class CommandFluidMigration extends CommandBase {

    @Override
    public String func_71517_b() {
        return "ffd_fluidmigration";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ffd_fluidmigration status | <convert|discard> <token>";
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return FFDFluidMigration.canDecide(server, sender);
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length == 1 && "status".equals(args[0])) {
            FFDFluidMigration.status(server, sender);
            return;
        }
        // The words are matched case-sensitively. decide receives true only for `convert`, so
        // `discard abc` passes the token `abc` with false.
        if (args.length == 2 && ("convert".equals(args[0]) || "discard".equals(args[0]))) {
            sender.func_145747_a(new TextComponentTranslation(FFDFluidMigration.decide(
                server, sender, args[1], "convert".equals(args[0]))));
            return;
        }
        // Any other shape, such as `status extra` or `convert` without a token, gets the usage
        // text.
        throw new WrongUsageException(func_71518_a(sender));
    }
}
