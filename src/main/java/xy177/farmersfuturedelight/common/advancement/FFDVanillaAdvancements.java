/*
 * Stands in for Files.newBufferedReader. When a path points at one of the listed vanilla
 * advancement files, it returns a reader over the bundled copy; every other path opens normally.
 */
package xy177.farmersfuturedelight.common.advancement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import xy177.farmersfuturedelight.common.registry.FFDItems;

/*
 * Replaces selected vanilla advancement files with bundled override copies when they are read.
 */
public final class FFDVanillaAdvancements {
    private static final String PREFIX = "/assets/minecraft/advancements/";
    private static final Set<String> OVERRIDES = new HashSet<>(Arrays.asList(
        "adventure/adventuring_time.json",
        "adventure/kill_a_mob.json",
        "adventure/kill_all_mobs.json",
        "husbandry/balanced_diet.json",
        "husbandry/bred_all_animals.json",
        "story/mine_stone.json",
        "husbandry/break_diamond_hoe.json"
    ));

    private FFDVanillaAdvancements() {
    }

    public static BufferedReader newBufferedReader(Path path) throws IOException {
        // Defaults to UTF-8, the same default as Files.newBufferedReader(Path).
        return newBufferedReader(path, StandardCharsets.UTF_8);
    }

    public static BufferedReader newBufferedReader(Path path, Charset charset) throws IOException {
        // Backslash separators are changed to forward slashes, so Windows-style paths still match
        // PREFIX and the override names.
        String normalized = path.toString().replace('\\', '/');
        // The prefix may appear anywhere in the path, and everything after it must exactly equal
        // an entry in OVERRIDES.
        int prefixIndex = normalized.indexOf(PREFIX);
        if (prefixIndex >= 0) {
            String relative = normalized.substring(prefixIndex + PREFIX.length());
            // The diamond hoe advancement is only swapped when the netherite hoe item is
            // registered. The other entries are swapped unconditionally.
            if (OVERRIDES.contains(relative)
                && (!"husbandry/break_diamond_hoe.json".equals(relative)
                || FFDItems.isItemRegistered(FFDItems.NETHERITE_HOE))) {
                InputStream resource = FFDVanillaAdvancements.class.getResourceAsStream(
                    "/assets/farmers_future_delight/advancement_overrides/" + relative);
                // If the bundled copy is not on the classpath, reading falls through to the
                // original file.
                if (resource != null) {
                    return new BufferedReader(new InputStreamReader(resource, charset));
                }
            }
        }
        return Files.newBufferedReader(path, charset);
    }
}
