/*
 * Shows that the client proxy's screen replacement leaves the game-over screen alone by default.
 * Once the immediate-respawn rule arrives, the same kind of event has its screen cleared to null.
 */
package xy177.farmersfuturedelight.client;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiGameOver;
import net.minecraftforge.client.event.GuiOpenEvent;

public class ClientDeathScreenTest {
    @Test
    public void immediateRespawnRuleSkipsTheDeathScreen() {
        // A client player with no world is put on the shared Minecraft instance for the test. The
        // last two lines undo it and the rule so later tests start clear.
        Minecraft.func_71410_x().field_71439_g = new EntityPlayerSP(null, new GameProfile(UUID.randomUUID(), "Player"));
        ClientProxy proxy = new ClientProxy();
        GuiOpenEvent shown = new GuiOpenEvent(new GuiGameOver());
        proxy.replaceScreens(shown);
        assertTrue(shown.getGui() instanceof GuiGameOver);

        // The rule as the server sends it.
        proxy.handleImmediateRespawnRule(true);
        GuiOpenEvent skipped = new GuiOpenEvent(new GuiGameOver());
        proxy.replaceScreens(skipped);
        assertNull(skipped.getGui());
        // The rule is set through a static method and outlives this test, so it is switched off
        // here.
        FFDClientGameRules.setImmediateRespawn(false);
        Minecraft.func_71410_x().field_71439_g = null;
    }
}
