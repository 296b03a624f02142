// Stand-in for Minecraft 1.12.2's net.minecraft.command.ICommandManager: runs command lines.
package net.minecraft.command;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;

public interface ICommandManager {
    int func_71556_a(ICommandSender sender, String rawCommand);

    List<String> func_180524_a(ICommandSender sender, String input, @Nullable BlockPos pos);

    Map<String, ICommand> func_71555_a();
}
