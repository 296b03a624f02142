// Stand-in for Minecraft 1.12.2's net.minecraft.command.FunctionObject: only what the mod calls, doing the least that lets it run.
package net.minecraft.command;

public class FunctionObject {
}
