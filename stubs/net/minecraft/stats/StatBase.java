// Stand-in for Minecraft 1.12.2's net.minecraft.stats.StatBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.stats;

import net.minecraft.util.text.ITextComponent;

public class StatBase {
    public final String field_75975_e;
    private final ITextComponent field_75978_a;

    public StatBase(String id, ITextComponent name) {
        this.field_75975_e = id;
        this.field_75978_a = name;
    }

    /** Registers the statistic by its id; an id used twice is an error, as in the game. */
    public StatBase func_75971_g() {
        if (StatList.field_188094_c.containsKey(field_75975_e))
            throw new RuntimeException("Duplicate stat id: \"" + field_75975_e + "\"");
        StatList.field_188094_c.put(field_75975_e, this);
        return this;
    }
}
