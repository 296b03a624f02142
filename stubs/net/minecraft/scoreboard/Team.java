// Stand-in for Minecraft 1.12.2's net.minecraft.scoreboard.Team: a team's name.
package net.minecraft.scoreboard;

public abstract class Team {
    public abstract String func_96661_b();

    public abstract net.minecraft.util.text.TextFormatting func_178775_l();  // getColor
}
