// Stand-in for Minecraft 1.12.2's net.minecraft.util.datafix.DataFixer: only what the mod calls, doing the least that lets it run.
package net.minecraft.util.datafix;

public class DataFixer {
}
