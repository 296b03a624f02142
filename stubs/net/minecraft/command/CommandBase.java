// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandBase: the base of the server's commands.
package net.minecraft.command;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {
    public int func_82362_a() {
        return 4;
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.emptyList();
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        return Collections.emptyList();
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return false;
    }

    public static List<String> func_71530_a(String[] args, String... possibilities) {
        return func_175762_a(args, java.util.Arrays.asList(possibilities));
    }

    public static List<String> func_175762_a(String[] inputArgs, java.util.Collection<?> possibleCompletions) {
        String last = inputArgs[inputArgs.length - 1];
        List<String> matching = new java.util.ArrayList<>();
        for (Object candidate : possibleCompletions) {
            String text = candidate instanceof net.minecraft.util.ResourceLocation ? candidate.toString() : String.valueOf(candidate);
            if (text.regionMatches(true, 0, last, 0, last.length())) matching.add(text);
        }
        return matching;
    }

    @Override
    public int compareTo(ICommand other) {
        return func_71517_b().compareTo(other.func_71517_b());
    }
}
