// Stand-in for Minecraft 1.12.2's net.minecraft.command.ServerCommandManager: the server's command table.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;

public class ServerCommandManager extends CommandHandler {
    private final MinecraftServer server;

    public ServerCommandManager(MinecraftServer server) {
        this.server = server;
        // The vanilla commands that the mod takes over or wraps.
        func_71560_a(new CommandExecuteAt());
        func_71560_a(new RecipeCommand());
        func_71560_a(new CommandGameRule());
    }

    @Override
    protected MinecraftServer func_184879_a() {
        return server;
    }
}
