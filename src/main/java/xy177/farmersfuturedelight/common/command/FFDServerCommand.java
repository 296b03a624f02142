/*
 * Lets command subclasses supply executeOnServerThread while a final execute method controls where
 * it runs. When server.func_152345_ab() is true the body runs directly; otherwise it is submitted
 * through server.func_175586_a and the caller blocks on the returned future.
 */
package xy177.farmersfuturedelight.common.command;

import java.util.concurrent.ExecutionException;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

public abstract class FFDServerCommand extends CommandBase {

    /**
     * Final so subclasses cannot skip this dispatch. A CommandException, RuntimeException or Error
     * from the task is rethrown unchanged; interruption and any other cause become a generic
     * command exception.
     */
    @Override
    public final void func_184881_a(MinecraftServer server, ICommandSender sender, String[] arguments) throws CommandException {
        if (server.func_152345_ab()) {
            executeOnServerThread(server, sender, arguments);
            return;
        }

        try {
            server.func_175586_a(() -> {
                executeOnServerThread(server, sender, arguments);
                return null;
            }).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so code further up
            // can still see it.
            Thread.currentThread().interrupt();
            throw new CommandException("commands.generic.exception");
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof CommandException) {
                throw (CommandException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new CommandException("commands.generic.exception");
        }
    }

    protected abstract void executeOnServerThread(MinecraftServer server, ICommandSender sender, String[] arguments) throws CommandException;
}
