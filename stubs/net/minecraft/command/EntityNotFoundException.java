// Stand-in for Minecraft 1.12.2's net.minecraft.command.EntityNotFoundException.
package net.minecraft.command;

public class EntityNotFoundException extends CommandException {
    public EntityNotFoundException(String entity) {
        this("commands.generic.entity.notFound", entity);
    }

    public EntityNotFoundException(String message, Object... args) {
        super(message, args);
    }
}
