/*
 * Reaches into the Mekanism QIO Processing mod by reflection and, when its planning service still
 * holds an executor, calls that mod's own serverStopping handler with a new event so its remaining
 * services shut down. The mod is found by id in Forge's indexed mod list, must report one of two
 * exact version strings, and its service class is loaded through the mod's own class loader.
 */
package xy177.farmersfuturedelight.common.compat;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stops Mekanism QIO Processing services that are still running on the known
 * affected versions before the world is saved.
 */
public final class FFDMekanismQIOCompat {
    private static final Logger LOGGER = LogManager.getLogger("FFD Mekanism QIO Compat");

    private FFDMekanismQIOCompat() {
    }

    public static void stopRemainingServices(MinecraftServer server) {
        if (!server.func_152345_ab()) return;

        ModContainer container = Loader.instance().getIndexedModList().get("mekanismqioprocessing");
        if (container == null || !("10.0.5.221".equals(container.getVersion())
                || "10.0.5.222".equals(container.getVersion()))) return;

        Object qio = container.getMod();
        if (qio == null) return;

        try {
            // Passing false for initialize finds the class without running its static initializer
            // at this point.
            Class<?> planningServiceClass = Class.forName("mekanism.qioprocessing.common.planning.QIOPlanningService", false, qio.getClass().getClassLoader());
            Object planningService = planningServiceClass.getField("INSTANCE").get(null);
            // A null executor is taken as already stopped, so the handler is only invoked while an
            // executor is still present.
            if (planningServiceClass.getMethod("getExecutor").invoke(planningService) != null) {
                qio.getClass().getMethod("serverStopping", FMLServerStoppingEvent.class).invoke(qio, new FMLServerStoppingEvent());
                LOGGER.info("Stopped remaining Mekanism QIO services before saving the world");
            }
        } catch (ReflectiveOperationException e) {
            // A missing class, field or method is logged and swallowed, so the caller carries on.
            LOGGER.warn("Could not stop the remaining Mekanism QIO services", e);
        }
    }
}
