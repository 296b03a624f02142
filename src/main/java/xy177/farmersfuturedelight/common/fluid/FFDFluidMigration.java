package xy177.farmersfuturedelight.common.fluid;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

/**
 * The decision an operator makes about fluids taken over from another fluid mod: keep them
 * (convert) or drop them (discard). status shows what is stored and the token that confirms a
 * decision, so a decision is never made by accident.
 */
public final class FFDFluidMigration {
    private static final String PREFIX = "commands.farmers_future_delight.fluidmigration.";
    /**
     * One token, shared by every sender and held only in memory. It is lost on restart and cleared
     * once used.
     */
    private static String token;

    private FFDFluidMigration() {
    }

    public static boolean canDecide(MinecraftServer server, ICommandSender sender) {
        // Needs permission level 2.
        return sender.func_70003_b(2, "ffd_fluidmigration");
    }

    public static void status(MinecraftServer server, ICommandSender sender) {
        FFDStoredFluidStates states = FFDStoredFluidStates.get(overworld(server));
        int stored = states.size();
        if (stored == 0) {
            sender.func_145747_a(new TextComponentTranslation(PREFIX + "none"));
            return;
        }
        // Kept fluids were decided on already, so nothing is asked again.
        if (states.isDecided()) {
            sender.func_145747_a(new TextComponentTranslation(PREFIX + "converted"));
            return;
        }
        // The same token is shown until a decision uses it. It is the first 8 characters of a
        // random UUID.
        if (token == null) token = UUID.randomUUID().toString().substring(0, 8);
        sender.func_145747_a(new TextComponentTranslation(PREFIX + "pending", stored, token));
    }

    /** Applies the decision when the token matches the one status gave; returns the result's translation key. */
    public static String decide(MinecraftServer server, ICommandSender sender, String given, boolean convert) {
        FFDStoredFluidStates states = FFDStoredFluidStates.get(overworld(server));
        // With nothing stored, the token is left as it is.
        if (states.size() == 0) return PREFIX + "none";
        // A wrong token changes nothing and leaves the current token valid.
        if (token == null || !token.equals(given)) return PREFIX + "invalid_token";
        // Cleared before applying, so one token decides only once.
        token = null;
        // Convert keeps the entries and discard clears them; either way the data is marked
        // decided.
        if (!convert) states.clear();
        states.setDecided();
        return PREFIX + (convert ? "converted" : "discarded");
    }

    private static World overworld(MinecraftServer server) {
        // Index 0 is the overworld, so status and decide only ever see the overworld's data.
        return server.field_71305_c[0];
    }
}
