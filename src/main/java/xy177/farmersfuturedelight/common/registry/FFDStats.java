/*
 * Declares player statistics, each built by register, with the same prefixed string serving as its
 * id and its translation key. Forge event handling increments the anvil counter from block
 * right-clicks. The constants are created during class initialisation, and init has an empty body,
 * so calling it only forces that initialisation.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.block.BlockAnvil;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatBasic;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Counters for interactions with the new blocks, created when the class loads, and the anvil's,
 * counted when a player opens one.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDStats {
    /**
     * Built in declaration order during class initialisation; of these, this class increments only
     * ANVIL_INTERACTION.
     */
    public static final StatBase BARREL_OPENED = register("open_barrel");
    public static final StatBase BLAST_FURNACE_INTERACTION = register("interact_with_blast_furnace");
    public static final StatBase SMOKER_INTERACTION = register("interact_with_smoker");
    public static final StatBase CAMPFIRE_INTERACTION = register("interact_with_campfire");
    public static final StatBase CARTOGRAPHY_TABLE_INTERACTION = register("interact_with_cartography_table");
    public static final StatBase COMPOSTER_INTERACTION = register("interact_with_composter");
    public static final StatBase GRINDSTONE_INTERACTION = register("interact_with_grindstone");
    public static final StatBase ANVIL_INTERACTION = register("interact_with_anvil");
    public static final StatBase LECTERN_INTERACTION = register("interact_with_lectern");
    public static final StatBase LOOM_INTERACTION = register("interact_with_loom");
    public static final StatBase SMITHING_TABLE_INTERACTION = register("interact_with_smithing_table");
    public static final StatBase STONECUTTER_INTERACTION = register("interact_with_stonecutter");
    public static final StatBase BELL_RING = register("ring_bell");

    private FFDStats() {
    }

    /**
     * Intentionally empty: the call makes the class load, which builds every constant above.
     */
    public static void init() {
    }

    /** An anvil opens on the server when its use is not denied and the player is not sneaking with an item in hand. */
    @SubscribeEvent
    public static void onAnvilOpened(PlayerInteractEvent.RightClickBlock event) {
        EntityPlayer player = event.getEntityPlayer();
        // The clicked block must be a BlockAnvil; a sneaking player counts only when both held
        // stacks checked are empty, so sneaking with anything in either of them adds nothing.
        if (!event.getWorld().field_72995_K && event.getUseBlock() != Event.Result.DENY
                && event.getWorld().func_180495_p(event.getPos()).func_177230_c() instanceof BlockAnvil
                && (!player.func_70093_af() || player.func_184614_ca().func_190926_b() && player.func_184592_cb().func_190926_b())) {
            player.func_71029_a(ANVIL_INTERACTION);
        }
    }

    private static StatBase register(String name) {
        // Example: "ring_bell" becomes "stat.farmers_future_delight.ring_bell" for both id and
        // translation key; the result of func_75971_g is what the constant stores.
        return new StatBasic("stat.farmers_future_delight." + name, new TextComponentTranslation("stat.farmers_future_delight." + name)).func_75971_g();
    }
}
