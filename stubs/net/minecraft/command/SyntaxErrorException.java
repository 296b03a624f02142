// Stand-in for Minecraft 1.12.2's net.minecraft.command.SyntaxErrorException.
package net.minecraft.command;

public class SyntaxErrorException extends CommandException {
    public SyntaxErrorException() {
        this("commands.generic.snytax");
    }

    public SyntaxErrorException(String message, Object... replacements) {
        super(message, replacements);
    }
}
