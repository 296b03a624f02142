// Stand-in for Minecraft 1.12.2's net.minecraft.command.InvalidBlockStateException: a block state argument that names no state.
package net.minecraft.command;

public class InvalidBlockStateException extends CommandException {
    public InvalidBlockStateException(String message, Object... args) {
        super(message, args);
    }
}
