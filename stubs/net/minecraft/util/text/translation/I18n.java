// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.translation.I18n: the server's language table, read from every
// assets/<domain>/lang/en_us.lang on the class path (as Forge adds each mod's to the game's own).
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class I18n {
    private static Map<String, String> table;

    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            for (String domain : new String[] { "minecraft", "farmers_future_delight" }) {
                try {
                    Enumeration<URL> files = I18n.class.getClassLoader().getResources("assets/" + domain + "/lang/en_us.lang");
                    while (files.hasMoreElements()) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                int eq = line.indexOf('=');
                                // This stub stores values as read, while Minecraft's language map
                                // rewrites numeric placeholders such as %d to %s when loading.
                                if (!line.startsWith("#") && eq > 0) table.put(line.substring(0, eq), line.substring(eq + 1));
                            }
                        }
                    }
                } catch (IOException exception) {
                    throw new RuntimeException(exception);
                }
            }
        }
        return table;
    }

    public static String func_74838_a(String key) {
        return table().getOrDefault(key, key);
    }

    public static String func_74837_a(String key, Object... args) {
        String format = func_74838_a(key);
        try {
            return String.format(format, args);
        } catch (RuntimeException exception) {
            // This stub gives the bare text for a bad format, while Minecraft prefixes it with
            // "Format error: ".
            return format;
        }
    }

    public static boolean func_94522_b(String key) {
        return table().containsKey(key);
    }
}
