// Stand-in for Minecraft 1.12.2's net.minecraft.scoreboard.ScorePlayerTeam: a scoreboard team with its display name and colour.
package net.minecraft.scoreboard;

import net.minecraft.util.text.TextFormatting;

public class ScorePlayerTeam extends Team {
    private final String name;
    private final String displayName;
    private TextFormatting color = TextFormatting.RESET;

    public ScorePlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
        this.displayName = name;
    }

    @Override
    public String func_96661_b() {
        return name;
    }

    public String func_96669_c() {
        return displayName;
    }

    public TextFormatting func_178775_l() {
        return color;
    }
}
