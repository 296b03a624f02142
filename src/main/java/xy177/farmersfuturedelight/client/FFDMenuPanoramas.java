/*
 * Chooses the six textures of the title-screen panorama from the menuPanorama config value.
 * "RESOURCE_PACK", in any case, or any name not in VERSIONS, selects the standard panorama_N
 * paths; a listed name selects a folder under textures/gui/panorama. The choice is worked out once
 * per config value and cached in checked and selected. A resource reload clears that cache, so the
 * next face call checks the folder again against the new resources.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.LogManager;

import xy177.farmersfuturedelight.common.FFDConfig;

public final class FFDMenuPanoramas implements IResourceManagerReloadListener {
    /**
     * These are the only folder names accepted, matched case-sensitively, unlike the
     * "RESOURCE_PACK" keyword.
     */
    private static final List<String> VERSIONS = Arrays.asList("1.13.2", "1.14.4", "1.15.2", "1.16.5", "1.17.1", "1.18.2",
            "1.19.4", "1.20.6", "26.1", "26.3");
    private static String checked;
    private static String selected;

    public static boolean custom() {
        return !"RESOURCE_PACK".equalsIgnoreCase(FFDConfig.menuPanorama);
    }

    public static ResourceLocation face(int index) {
        String requested = FFDConfig.menuPanorama;
        // checked is set before the faces are tested, so a folder that fails is not retried until
        // the config value changes or resources reload.
        if (!requested.equals(checked)) {
            checked = requested;
            selected = VERSIONS.contains(requested) ? requested : null;
            if (selected == null && !"RESOURCE_PACK".equalsIgnoreCase(requested)) {
                LogManager.getLogger().warn("Unknown menu panorama {}; using resource-pack panorama", requested);
            }
            if (selected != null) {
                // Fall back to the resource-pack panorama unless all six faces are readable
                for (int face = 0; face < 6; face++) {
                    try (IResource resource = Minecraft.func_71410_x().func_110442_L().func_110536_a(versionFace(selected, face))) {
                        // A stream that ends before its first byte counts as missing, just like an
                        // IOException from opening it; try-with-resources closes each stream
                        // either way.
                        if (resource.func_110527_b().read() < 0) {
                            throw new IOException("Empty panorama");
                        }
                    } catch (IOException ex) {
                        LogManager.getLogger().warn("Incomplete panorama {}; using resource-pack panorama", selected, ex);
                        selected = null;
                        break;
                    }
                }
            }
        }
        return selected == null
                ? new ResourceLocation("textures/gui/title/background/panorama_" + index + ".png")
                : versionFace(selected, index);
    }

    private static ResourceLocation versionFace(String version, int index) {
        return new ResourceLocation("farmers_future_delight",
                "textures/gui/panorama/" + version + "/panorama_" + index + ".png");
    }

    @Override
    public void func_110549_a(IResourceManager manager) {
        // Clearing checked makes the next face call redo the whole validation against the reloaded
        // resources.
        checked = null;
        FFDModernMenus.release();
    }
}
