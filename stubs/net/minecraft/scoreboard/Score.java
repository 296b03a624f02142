// Stand-in for Minecraft 1.12.2's net.minecraft.scoreboard.Score: one holder's points on one objective.
package net.minecraft.scoreboard;

public class Score {
    private final String scorePlayerName;
    private int scorePoints;

    public Score(Scoreboard scoreboard, ScoreObjective objective, String playerName) {
        this.scorePlayerName = playerName;
    }

    public int func_96652_c() {
        return scorePoints;
    }

    /**
     * Only stores the points; the game also tells its scoreboard of the change.
     */
    public void func_96647_c(int points) {
        this.scorePoints = points;
    }

    public String func_96653_e() {
        return scorePlayerName;
    }
}
