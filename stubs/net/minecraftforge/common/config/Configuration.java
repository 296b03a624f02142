// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.config.Configuration: a settings file of
// categories of typed properties, read on construction and written by save(), in Forge's plain text layout.
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Configuration {
    private final File file;
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private final Map<String, String> loaded = new LinkedHashMap<>();
    private final Map<String, List<String>> loadedLists = new LinkedHashMap<>();
    private boolean changed;

    public Configuration(File file) {
        this.file = file;
        load();
    }

    public File getConfigFile() {
        return file;
    }

    /**
     * File values are kept as raw text by category and key and become properties only when a get
     * call asks for them, so save writes back just the entries asked for since loading, while
     * Forge builds every property as it reads and writes them all back. The type letter before the
     * colon is skipped, and a missing file is left for save to create, whereas Forge creates it
     * here.
     */
    public void load() {
        loaded.clear();
        loadedLists.clear();
        categories.clear();
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String category = null;
            String listKey = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
                if (listKey != null) {
                    if (trimmed.equals(">")) listKey = null;
                    else loadedLists.get(listKey).add(trimmed);
                } else if (trimmed.endsWith("{")) {
                    category = unquote(trimmed.substring(0, trimmed.length() - 1).trim());
                } else if (trimmed.equals("}")) {
                    category = null;
                } else if (trimmed.endsWith("<")) {
                    String name = trimmed.substring(trimmed.indexOf(':') + 1, trimmed.length() - 1).trim();
                    listKey = category + "." + unquote(name);
                    loadedLists.put(listKey, new ArrayList<>());
                } else if (trimmed.indexOf('=') > 0) {
                    int eq = trimmed.indexOf('=');
                    String name = trimmed.substring(trimmed.indexOf(':') + 1, eq).trim();
                    loaded.put(category + "." + unquote(name), trimmed.substring(eq + 1));
                }
            }
        } catch (IOException exception) {
            throw new RuntimeException("Could not read " + file, exception);
        }
    }

    private static String unquote(String name) {
        return name.startsWith("\"") && name.endsWith("\"") && name.length() > 1 ? name.substring(1, name.length() - 1) : name;
    }

    public void save() {
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
                out.println("# Configuration file");
                for (ConfigCategory category : categories.values()) {
                    out.println();
                    out.println(category.getName() + " {");
                    for (Property property : category.values()) {
                        if (property.comment != null && !property.comment.isEmpty()) {
                            for (String comment : property.comment.split("\n")) out.println("    # " + comment);
                        }
                        if (property.isList()) {
                            out.println("    " + property.typeChar() + ":" + property.getName() + " <");
                            for (String value : property.getStringList()) out.println("        " + value);
                            out.println("     >");
                        } else {
                            out.println("    " + property.typeChar() + ":" + property.getName() + "=" + property.getString());
                        }
                        out.println();
                    }
                    out.println("}");
                }
            }
            changed = false;
            for (ConfigCategory category : categories.values()) {
                for (Property property : category.values()) property.changed = false;
            }
        } catch (IOException exception) {
            // Forge logs a failed save and goes on.
            System.err.println("Could not save " + file + ": " + exception);
        }
    }

    public boolean hasChanged() {
        if (changed) return true;
        for (ConfigCategory category : categories.values()) {
            for (Property property : category.values()) {
                if (property.changed) return true;
            }
        }
        return false;
    }

    public boolean hasKey(String category, String key) {
        ConfigCategory cat = categories.get(category);
        return cat != null && cat.containsKey(key);
    }

    public ConfigCategory getCategory(String name) {
        return categories.computeIfAbsent(name, ConfigCategory::new);
    }

    private Property property(String category, String key, Property.Type type, String[] defaults, boolean list, String comment) {
        ConfigCategory cat = getCategory(category);
        Property property = cat.get(key);
        if (property == null) {
            property = new Property(key, type, defaults, list);
            String id = category + "." + key;
            if (list && loadedLists.containsKey(id)) {
                property.values = loadedLists.get(id).toArray(new String[0]);
            } else if (!list && loaded.containsKey(id)) {
                property.values = new String[] { loaded.get(id) };
            } else {
                changed = true;
            }
            cat.put(key, property);
        }
        if (comment != null) property.comment = comment;
        return property;
    }

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, boolean defaultValue, String comment) {
        return property(category, key, Property.Type.BOOLEAN, new String[] { Boolean.toString(defaultValue) }, false, comment);
    }

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, int defaultValue, String comment) {
        return property(category, key, Property.Type.INTEGER, new String[] { Integer.toString(defaultValue) }, false, comment);
    }

    public Property get(String category, String key, double defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, double defaultValue, String comment) {
        return property(category, key, Property.Type.DOUBLE, new String[] { Double.toString(defaultValue) }, false, comment);
    }

    public Property get(String category, String key, String defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, String defaultValue, String comment) {
        return property(category, key, Property.Type.STRING, new String[] { defaultValue }, false, comment);
    }

    public Property get(String category, String key, String[] defaultValues, String comment) {
        return property(category, key, Property.Type.STRING, defaultValues.clone(), true, comment);
    }

    /**
     * Here and in getInt, getFloat and getString the comment is stored exactly as given, whereas
     * Forge appends the default, and for numbers the range, to it.
     */
    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        return get(category, name, defaultValue, comment).getBoolean(defaultValue);
    }

    /**
     * Out-of-range values are clamped only in the returned int, not recorded on the property,
     * whereas Forge also sets the bounds on the property.
     */
    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        int value = get(category, name, defaultValue, comment).getInt(defaultValue);
        return value < minValue ? minValue : Math.min(value, maxValue);
    }

    public float getFloat(String name, String category, float defaultValue, float minValue, float maxValue, String comment) {
        double value = get(category, name, (double) defaultValue, comment).getDouble(defaultValue);
        return (float) Math.max(minValue, Math.min(maxValue, value));
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        return get(category, name, defaultValue, comment).getString();
    }

    public String getString(String name, String category, String defaultValue, String comment, String[] validValues) {
        Property property = get(category, name, defaultValue, comment);
        // The valid values only feed the config screen; the file's value is returned unchecked.
        property.validValues = validValues;
        return property.getString();
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment) {
        return get(category, name, defaultValues, comment).getStringList();
    }
}
