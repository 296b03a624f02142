// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.config.ConfigCategory: the named properties of one category.
package net.minecraftforge.common.config;

import java.util.LinkedHashMap;

public class ConfigCategory extends LinkedHashMap<String, Property> {
    private final String name;

    public ConfigCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
