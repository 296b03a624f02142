package xy177.farmersfuturedelight.common.compat;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mekanism.qioprocessing.common.planning.QIOPlanningService;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.host.StandInHost;

public class FFDMekanismQIOCompatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Stands for the QIO mod: its stopping handler shuts the planning executor down. */
    public static final class QIOMod {
        /**
         * Counts serverStopping calls so the test can see whether the compat code invoked the
         * handler.
         */
        int stops;

        public void serverStopping(FMLServerStoppingEvent event) {
            stops++;
            QIOPlanningService.INSTANCE.executor = null;
        }
    }

    @After
    public void removeMod() {
        // Unregisters the id after each test so the container does not remain in the shared Loader
        // for later tests.
        Loader.instance().removeMod("mekanismqioprocessing");
    }

    @Test
    public void serverStoppingStopsTheServicesOfAnAffectedVersionOnly() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder());
        QIOMod other = new QIOMod();
        // Sets the executor to a non-null object, as a running planning service would leave it.
        QIOPlanningService.INSTANCE.executor = new Object();
        Loader.instance().addMod(new ModContainer("mekanismqioprocessing", other, "10.0.6.0"));
        FFDMekanismQIOCompat.stopRemainingServices(host.server());
        assertEquals(0, other.stops);

        QIOMod affected = new QIOMod();
        Loader.instance().addMod(new ModContainer("mekanismqioprocessing", affected, "10.0.5.221"));
        // This time stopping the host is what triggers the compat code, unlike the direct call
        // above.
        host.stop();
        assertEquals(1, affected.stops);
    }
}
