// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandGameRule: /gamerule <rule> <value> sets a rule of the
// overworld's rules. The stand-in's rules keep no types, so any value is taken.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;

public class CommandGameRule extends CommandBase {
    @Override
    public String func_71517_b() {
        return "gamerule";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.gamerule.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Needs both arguments; Minecraft also lists and shows rules.
        if (args.length != 2) throw new WrongUsageException("commands.gamerule.usage");
        server.func_71218_a(0).func_82736_K().func_82764_b(args[0], args[1]);
        func_152373_a(sender, this, "commands.gamerule.success", args[0], args[1]);
    }
}
