/*
 * Adds three boolean game rules, for raids, patrols and wandering traders, to each server-side
 * world as it loads, but only the ones the world does not have yet. Each new rule takes its
 * starting value from an older rule name when that exists, and otherwise starts as true.
 */
package xy177.farmersfuturedelight.common.raid;

import net.minecraft.world.GameRules;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class RaidGameRules {
    public static final String RAIDS = "minecraft:raids";
    public static final String PATROLS = "minecraft:spawn_patrols";
    public static final String TRADERS = "minecraft:spawn_wandering_traders";

    private RaidGameRules() {
    }

    @SubscribeEvent
    public static void onWorldLoad(WorldEvent.Load event) {
        // Client-side worlds are skipped, so the rules are only added to the server's worlds.
        if (!event.getWorld().field_72995_K) ensure(event.getWorld().func_82736_K());
    }

    // Registers the missing rules, taking their defaults from the older rule names when those exist.
    public static void ensure(GameRules rules) {
        // The older raid rule has the opposite meaning, so its value is inverted: no disableRaids
        // gives true, disableRaids=true gives false, and disableRaids=false gives true.
        if (!rules.func_82765_e(RAIDS))
            rules.func_180262_a(RAIDS, Boolean.toString(!rules.func_82765_e("disableRaids")
                    || !rules.func_82766_b("disableRaids")), GameRules.ValueType.BOOLEAN_VALUE);
        // Patrols and traders copy their older rule directly and default to true when it is
        // absent. A rule that is already present is never overwritten.
        if (!rules.func_82765_e(PATROLS))
            rules.func_180262_a(PATROLS, Boolean.toString(!rules.func_82765_e("doPatrolSpawning")
                    || rules.func_82766_b("doPatrolSpawning")), GameRules.ValueType.BOOLEAN_VALUE);
        if (!rules.func_82765_e(TRADERS))
            rules.func_180262_a(TRADERS, Boolean.toString(!rules.func_82765_e("doTraderSpawning")
                    || rules.func_82766_b("doTraderSpawning")), GameRules.ValueType.BOOLEAN_VALUE);
    }
}
