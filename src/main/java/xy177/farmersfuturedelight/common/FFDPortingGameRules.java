package xy177.farmersfuturedelight.common;

import net.minecraft.world.GameRules;

/**
 * The later game rules the ported features read, added to a world's rules with their default
 * values when missing.
 */
public final class FFDPortingGameRules {
    private FFDPortingGameRules() {
    }

    public static void ensure(GameRules rules) {
        add(rules, "minecraft:universal_anger", "false");
        add(rules, "minecraft:forgive_dead_players", "true");
        add(rules, "minecraft:spawn_wandering_traders", "true");
        add(rules, "minecraft:spawn_wardens", "true");
    }

    private static void add(GameRules rules, String name, String value) {
        if (!rules.func_82765_e(name)) rules.func_180262_a(name, value, GameRules.ValueType.BOOLEAN_VALUE);
    }
}
