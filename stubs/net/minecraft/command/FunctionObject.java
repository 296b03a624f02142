// Stand-in for Minecraft 1.12.2's net.minecraft.command.FunctionObject: the command lines of one function.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

public class FunctionObject {
    private final List<String> lines;

    private FunctionObject(List<String> lines) {
        this.lines = lines;
    }

    /** Keeps the command lines, leaving out blank lines and # comments. */
    public static FunctionObject func_193527_a(List<String> source) {
        List<String> lines = new ArrayList<>();
        for (String line : source) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty() && !trimmed.startsWith("#")) lines.add(trimmed);
        }
        return new FunctionObject(lines);
    }

    public List<String> lines() {
        return lines;
    }
}
