// Stand-in for Minecraft 1.12.2's net.minecraft.stats.StatBasic: only what the mod calls, doing the least that lets it run.
package net.minecraft.stats;

import net.minecraft.util.text.ITextComponent;

public class StatBasic extends StatBase {
    public StatBasic(String id, ITextComponent name) {
        super(id, name);
    }
}
