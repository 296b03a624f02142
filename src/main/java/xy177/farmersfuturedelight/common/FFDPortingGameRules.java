package xy177.farmersfuturedelight.common;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.GameRules;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

import xy177.farmersfuturedelight.common.network.FFDNetwork;

/**
 * The later game rules the ported features read, added to a world's rules with their default
 * values when missing.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDPortingGameRules {
    public static final String IMMEDIATE_RESPAWN = "minecraft:immediate_respawn";

    private FFDPortingGameRules() {
    }

    /**
     * This can run any number of times, because each rule keeps its current value once it is
     * present.
     */
    public static void ensure(GameRules rules) {
        add(rules, "minecraft:universal_anger", "false");
        add(rules, "minecraft:forgive_dead_players", "true");
        add(rules, "minecraft:spawn_wandering_traders", "true");
        add(rules, "minecraft:spawn_wardens", "true");
        add(rules, IMMEDIATE_RESPAWN, "false");
    }

    private static void add(GameRules rules, String name, String value) {
        // Only a missing rule is added, so a value already set in the world survives every login
        // and command.
        if (!rules.func_82765_e(name)) rules.func_180262_a(name, value, GameRules.ValueType.BOOLEAN_VALUE);
    }

    /** The client skips the death screen by the immediate respawn rule, which it learns on joining. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The rule can only be sent over the network to a server-side player.
        if (!(event.player instanceof EntityPlayerMP)) return;
        GameRules rules = event.player.field_70170_p.func_82736_K();
        ensure(rules);
        FFDNetwork.sendImmediateRespawnRule((EntityPlayerMP) event.player, rules.func_82766_b(IMMEDIATE_RESPAWN));
    }

    /**
     * A /gamerule that sets the immediate respawn rule sends the new value to every player. The rule
     * is added first, so the command takes it as a boolean rule and sets only true or false.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCommand(CommandEvent event) {
        String[] args = event.getParameters();
        // Only the two-argument form sets a rule, because a lone name just queries it, so nothing
        // is sent for that.
        if (!event.getCommand().func_71517_b().equals("gamerule") || args.length != 2 || !args[0].equals(IMMEDIATE_RESPAWN)) return;
        // The rule is added to dimension 0's rules before the command runs, so the command parses
        // the value as a boolean.
        ensure(event.getSender().func_184102_h().func_71218_a(0).func_82736_K());
        // Only the exact words true and false are sent, and any other text causes no broadcast.
        if ("true".equals(args[1]) || "false".equals(args[1])) FFDNetwork.sendImmediateRespawnRule(Boolean.parseBoolean(args[1]));
    }
}
