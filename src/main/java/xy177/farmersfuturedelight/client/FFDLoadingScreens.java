package xy177.farmersfuturedelight.client;

import net.minecraft.client.LoadingScreenRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiCreateWorld;
import net.minecraft.client.gui.GuiDownloadTerrain;
import net.minecraft.client.gui.GuiWorldSelection;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Puts the modern loading screens in place of vanilla's while a singleplayer world starts: the
 * progress renderer from the "create" or "play" click until the terrain screen opens, then the
 * terrain screen that stays up until the player's section is built.
 */
public final class FFDLoadingScreens {
    private static boolean installed;
    private static LoadingScreenRenderer vanilla;
    private static FFDLoadingScreenRenderer active;

    private FFDLoadingScreens() {
    }

    public static void install() {
        // With this guard, repeated calls register the handlers only once.
        if (installed) return;
        installed = true;
        MinecraftForge.EVENT_BUS.register(FFDLoadingScreens.class);
    }

    /** Minecraft's wait for the integrated server: the active renderer draws meanwhile, else the thread sleeps. */
    public static void renderWhileWaiting(long millis) throws InterruptedException {
        // Without an active renderer, the thread keeps vanilla's plain wait.
        if (active != null) active.renderWhileWaiting(millis);
        else Thread.sleep(millis);
    }

    /** Once the integrated server runs, the active renderer draws its last frame. */
    public static void finish() {
        if (active != null) active.finish();
    }

    /** The create world button (0) and the world list's play button (1) start an integrated server. */
    @SubscribeEvent
    public static void launching(GuiScreenEvent.ActionPerformedEvent.Pre event) {
        boolean creating = event.getGui() instanceof GuiCreateWorld && event.getButton().field_146127_k == 0;
        boolean loading = event.getGui() instanceof GuiWorldSelection && event.getButton().field_146127_k == 1;
        // A disabled button starts nothing, so no renderer is swapped in for it.
        if (!(creating || loading) || !event.getButton().field_146124_l) return;
        Minecraft minecraft = Minecraft.func_71410_x();
        // A renderer left over from an earlier launch is closed first. Otherwise the next line
        // would save that renderer as vanilla's.
        restore(minecraft);
        vanilla = minecraft.field_71461_s;
        active = new FFDLoadingScreenRenderer(minecraft, creating);
        minecraft.field_71461_s = active;
    }

    /**
     * Low priority runs after higher-priority handlers, so this handler sees the screen they
     * leave.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void opening(GuiOpenEvent event) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Only the vanilla class itself matches; subclasses pass through unchanged.
        if (event.getGui() != null && event.getGui().getClass() == GuiDownloadTerrain.class) {
            // The terrain screen takes the progress over from the renderer, which goes back to vanilla's.
            FFDDownloadTerrainScreen screen = active != null ? active.createTerrainScreen() : new FFDDownloadTerrainScreen();
            screen.beginTerrainWait();
            // Restoring comes after createTerrainScreen because restoring clears active.
            restore(minecraft);
            event.setGui(screen);
        } else if (event.getGui() == null && minecraft.field_71462_r instanceof FFDDownloadTerrainScreen
                && ((FFDDownloadTerrainScreen) minecraft.field_71462_r).holdUntilChunksReady()) {
            // The position packet closes the terrain screen; it stays until the chunks are ready and closes itself.
            event.setCanceled(true);
        }
    }

    private static void restore(Minecraft minecraft) {
        if (active == null) return;
        active.close();
        minecraft.field_71461_s = vanilla;
        active = null;
        vanilla = null;
    }
}
