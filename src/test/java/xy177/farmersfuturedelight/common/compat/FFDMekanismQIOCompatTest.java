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
        int stops;

        public void serverStopping(FMLServerStoppingEvent event) {
            stops++;
            QIOPlanningService.INSTANCE.executor = null;
        }
    }

    @After
    public void removeMod() {
        Loader.instance().removeMod("mekanismqioprocessing");
    }

    private int stopsWhenServerStops(String version) throws Exception {
        QIOMod mod = new QIOMod();
        QIOPlanningService.INSTANCE.executor = new Object();
        StandInHost host = StandInHost.start(folder.newFolder());
        Loader.instance().addMod(new ModContainer("mekanismqioprocessing", mod, version));
        host.stop();
        return mod.stops;
    }

    @Test
    public void serverStoppingStopsTheServicesOfAnAffectedVersionOnly() throws Exception {
        assertEquals(1, stopsWhenServerStops("10.0.5.221"));
        assertEquals(0, stopsWhenServerStops("10.0.6.0"));
    }
}
