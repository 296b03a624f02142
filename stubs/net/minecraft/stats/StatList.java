// Stand-in for Minecraft 1.12.2's net.minecraft.stats.StatList: only what the mod calls, doing the least that lets it run.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatList {
    public static final Map<String, StatBase> field_188094_c = new HashMap<>();

    public static StatBase func_151177_a(String id) {  // getOneShotStat
        return field_188094_c.get(id);
    }

    public static final StatBase field_188076_J = new StatBase("stat.cakeSlicesEaten", new net.minecraft.util.text.TextComponentTranslation("stat.cakeSlicesEaten")).func_75971_g();

    /** The mined-count stat of a block, made on first use. */
    public static StatBase func_188055_a(net.minecraft.block.Block block) {
        // Never null here; the game gives null for a block without a mining stat.
        return stat("stat.mineBlock." + block.getRegistryName());
    }

    /** The used-count stat of an item, made on first use. */
    public static StatBase func_188057_b(net.minecraft.item.Item item) {
        return stat("stat.useItem." + item.getRegistryName());
    }

    private static StatBase stat(String id) {
        StatBase stat = field_188094_c.get(id);
        return stat != null ? stat : new StatBase(id, new net.minecraft.util.text.TextComponentTranslation(id)).func_75971_g();
    }

    public static final StatBase field_151186_x = stat("stat.animalsBred");
    public static final StatBase field_188074_H = stat("stat.talkedToVillager");
}
