// Stand-in for Minecraft 1.12.2's net.minecraft.scoreboard.ScoreObjective: a named objective of a scoreboard.
package net.minecraft.scoreboard;

public class ScoreObjective {
    private final String name;

    public ScoreObjective(Scoreboard scoreboard, String name) {
        this.name = name;
    }

    public String func_96679_b() {
        return name;
    }
}
