/*
 * Adds two banner patterns to BannerPattern, finds which patterns a given item stack unlocks, and
 * reports how many banner layers are allowed, asking Quark when it is loaded. GLOBE and PIGLIN are
 * created during class loading, before LOGGER is assigned, so register must not log. The Quark
 * method is looked up once and cached in shared static fields.
 */
package xy177.farmersfuturedelight.common.registry;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.BannerPattern;
import net.minecraftforge.common.util.EnumHelper;
import net.minecraftforge.fml.common.Loader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class FFDBannerPatterns {
    public static final BannerPattern GLOBE = register("FFD_GLOBE", "globe", "glb");
    public static final BannerPattern PIGLIN = register("FFD_PIGLIN", "piglin", "pig");
    private static final Logger LOGGER = LogManager.getLogger("FFD Banner Patterns");
    /**
     * Null when Quark is absent, when the lookup failed, or after a later call threw.
     */
    private static Method quarkLayerCount;
    private static boolean checkedQuark;

    private FFDBannerPatterns() {
    }

    public static List<BannerPattern> ingredientPatterns(ItemStack stack) {
        List<BannerPattern> result = new ArrayList<>();
        // A stack that reports func_190926_b yields an empty list without scanning.
        if (stack.func_190926_b()) return result;

        for (BannerPattern pattern : BannerPattern.values()) {
            // These six patterns are never offered, even when the stack matches.
            if (pattern == BannerPattern.CREEPER || pattern == BannerPattern.SKULL
                    || pattern == BannerPattern.FLOWER || pattern == BannerPattern.MOJANG
                    || pattern == BannerPattern.BRICKS || pattern == BannerPattern.CURLY_BORDER) continue;
            if (pattern.func_190999_e() && stack.func_77969_a(pattern.func_190998_f())) result.add(pattern);
        }

        return result;
    }

    public static int getLayerLimit() {
        // The lookup runs only once; checkedQuark stays true even when it fails, so a failed
        // lookup is not retried.
        if (!checkedQuark) {
            checkedQuark = true;
            if (Loader.isModLoaded("quark")) {
                try {
                    quarkLayerCount = Class.forName("vazkii.quark.decoration.feature.MoreBannerLayers").getMethod("getLayerCount");
                } catch (ReflectiveOperationException | LinkageError exception) {
                    LOGGER.warn("Cannot read Quark banner layer limit; using six layers", exception);
                }
            }
        }

        if (quarkLayerCount == null) return 6;
        try {
            // The result is clamped to 0..32767; for example, a returned 40 stays 40 and a
            // negative value becomes 0.
            return Math.max(0, Math.min(Short.MAX_VALUE, ((Number) quarkLayerCount.invoke(null)).intValue()));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            LOGGER.warn("Cannot read Quark banner layer limit; using six layers", exception);
            // Clearing the cached method makes every later call return 6 at once.
            quarkLayerCount = null;
            return 6;
        }
    }

    // Reuses an existing pattern with the same hash before adding a new enum constant.
    private static BannerPattern register(String identifier, String name, String hash) {
        for (BannerPattern pattern : BannerPattern.values()) if (hash.equals(pattern.func_190993_b())) return pattern;
        // New constants carry ItemStack.field_190927_a as their stack.
        return EnumHelper.addEnum(BannerPattern.class, identifier,
                new Class[]{String.class, String.class, ItemStack.class},
                new Object[]{name, hash, ItemStack.field_190927_a});
    }
}
