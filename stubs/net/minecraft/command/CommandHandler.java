// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandHandler: the table of commands by name and alias, and the
// running of a command line with the messages for failures.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

public abstract class CommandHandler implements ICommandManager {
    private final Map<String, ICommand> commandMap = new HashMap<>();

    protected abstract net.minecraft.server.MinecraftServer func_184879_a();

    @Override
    public int func_71556_a(ICommandSender sender, String rawCommand) {
        rawCommand = rawCommand.trim();
        if (rawCommand.startsWith("/")) rawCommand = rawCommand.substring(1);
        String[] parts = rawCommand.split(" ");
        String name = parts[0];
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        ICommand command = commandMap.get(name);
        if (command == null) {
            sender.func_145747_a(new TextComponentTranslation("commands.generic.notFound"));
            return 0;
        }
        if (!command.func_184882_a(func_184879_a(), sender)) {
            sender.func_145747_a(new TextComponentTranslation("commands.generic.permission"));
            return 0;
        }
        try {
            // Forge lets the CommandEvent's listeners take over a command or change its arguments.
            net.minecraftforge.event.CommandEvent event = new net.minecraftforge.event.CommandEvent(command, sender, args);
            if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) {
                if (event.getException() instanceof RuntimeException) throw (RuntimeException) event.getException();
                return 1;
            }
            // Runs once and returns 1. Vanilla runs the command once per entity that a selector at
            // its username index matches, and returns the count of successful runs.
            command.func_184881_a(func_184879_a(), sender, event.getParameters());
            return 1;
        } catch (WrongUsageException exception) {
            sender.func_145747_a(new TextComponentTranslation("commands.generic.usage",
                new TextComponentTranslation(exception.getMessage(), exception.func_74844_a())));
        } catch (CommandException exception) {
            sender.func_145747_a(new TextComponentTranslation(exception.getMessage(), exception.func_74844_a()));
        } catch (RuntimeException exception) {
            sender.func_145747_a(new TextComponentTranslation("commands.generic.exception"));
            exception.printStackTrace();
        }
        return 0;
    }

    public ICommand func_71560_a(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) commandMap.putIfAbsent(alias, command);
        return command;
    }

    @Override
    public List<String> func_180524_a(ICommandSender sender, String input, @Nullable BlockPos pos) {
        List<String> names = new ArrayList<>();
        // Unlike vanilla, this matches case-sensitively, ignores permission and never completes
        // arguments.
        for (String name : commandMap.keySet()) {
            if (name.startsWith(input)) names.add(name);
        }
        return names;
    }

    @Override
    public Map<String, ICommand> func_71555_a() {
        return commandMap;
    }
}
