// Stand-in for Minecraft 1.12.2's net.minecraft.command.WrongUsageException: the command's usage is shown.
package net.minecraft.command;

public class WrongUsageException extends SyntaxErrorException {
    public WrongUsageException(String message, Object... replacements) {
        super(message, replacements);
    }
}
