// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandSenderWrapper: only what the mod calls, doing the least that lets it run.
package net.minecraft.command;

public class CommandSenderWrapper {
    public net.minecraft.util.text.ITextComponent func_145748_c_() { return null; }  // getDisplayName
    public net.minecraft.util.math.BlockPos func_180425_c() { return null; }  // getPosition
    public boolean func_70003_b(int p0, String p1) { return false; }  // canUseCommand
    public String func_70005_c_() { return null; }  // getName
}
