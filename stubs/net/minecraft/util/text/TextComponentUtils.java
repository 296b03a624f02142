// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentUtils: only what the mod calls, doing the least that lets it run.
package net.minecraft.util.text;

public class TextComponentUtils {
    /** A copy of the component for the sender (the stand-in has no score or selector components to resolve). */
    public static ITextComponent func_179985_a(net.minecraft.command.ICommandSender sender, ITextComponent component,
            net.minecraft.entity.Entity entity) throws net.minecraft.command.CommandException {
        return component.func_150259_f();
    }
}
