/*
 * Opens the friends client without a session. It must record the OFFLINE_SESSION error and show
 * FFDGuiFriends. After forty end-phase client ticks and a manual refresh, it must still be neither
 * busy, ready nor able to act.
 */
package xy177.farmersfuturedelight.client.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import xy177.farmersfuturedelight.client.gui.FFDGuiFriends;

public class FFDFriendsClientTest {
    @Test
    public void theOfflineSessionOpensTheScreenAndNeverAsksTheService() {
        FFDFriendsClient client = FFDFriendsClient.INSTANCE;
        // open is given null yet still sets the screen. The error is read before any tick has run.
        client.open(null);
        assertEquals(FFDFriendsService.Error.OFFLINE_SESSION, client.error());
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof FFDGuiFriends);
        // The ticks and the refresh give any queued request a chance to start. busy staying false
        // shows that none did.
        for (int i = 0; i < 40; i++) client.tick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        client.refresh();
        assertFalse(client.busy());
        assertFalse(client.ready());
        assertFalse(client.canAct());
    }
}
