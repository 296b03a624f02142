// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandException: a failed command, as a translation key and arguments.
package net.minecraft.command;

public class CommandException extends Exception {
    private final Object[] errorObjects;

    public CommandException(String message, Object... objects) {
        super(message, null, true, false);
        this.errorObjects = objects;
    }

    public Object[] func_74844_a() {
        return errorObjects;
    }
}
