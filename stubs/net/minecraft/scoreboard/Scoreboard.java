// Stand-in for Minecraft 1.12.2's net.minecraft.scoreboard.Scoreboard: objectives by name and each holder's scores.
package net.minecraft.scoreboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class Scoreboard {
    private final Map<String, ScoreObjective> objectives = new HashMap<>();
    private final Map<String, Map<ScoreObjective, Score>> entitiesScoreObjectives = new LinkedHashMap<>();

    @Nullable
    public ScoreObjective func_96518_b(String name) {
        // Nothing here adds objectives, so every name gives null.
        return objectives.get(name);
    }

    public boolean func_178819_b(String name, ScoreObjective objective) {
        Map<ScoreObjective, Score> scores = entitiesScoreObjectives.get(name);
        return scores != null && scores.containsKey(objective);
    }

    /**
     * Takes a name of any length; the game throws past 40 characters.
     */
    public Score func_96529_a(String name, ScoreObjective objective) {
        return entitiesScoreObjectives.computeIfAbsent(name, key -> new LinkedHashMap<>())
            .computeIfAbsent(objective, key -> new Score(this, objective, name));
    }

    public Collection<Score> func_96528_e() {
        List<Score> scores = new ArrayList<>();
        for (Map<ScoreObjective, Score> map : entitiesScoreObjectives.values()) scores.addAll(map.values());
        return scores;
    }
}
