// Stand-in for Minecraft 1.12.2's net.minecraft.util.CooldownTracker: items a player may not use for a while.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.Item;

public class CooldownTracker {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    /**
     * Never expires here; Minecraft drops it once the ticks pass.
     */
    public boolean func_185141_a(Item item) {
        return cooldowns.containsKey(item);
    }

    public void func_185145_a(Item item, int ticks) {
        cooldowns.put(item, ticks);
    }
}
