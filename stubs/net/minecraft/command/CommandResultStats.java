// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandResultStats: only what the mod calls, doing the least that lets it run.
package net.minecraft.command;

public class CommandResultStats {
    public static enum Type {
        SUCCESS_COUNT, AFFECTED_BLOCKS, AFFECTED_ENTITIES, AFFECTED_ITEMS, QUERY_RESULT;
    }
}
