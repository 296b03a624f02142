// Stand-in for Minecraft 1.12.2's net.minecraft.util.ResourceLocation: a namespaced id, "minecraft" when none is given.
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation implements Comparable<ResourceLocation> {
    protected final String field_110626_a;
    protected final String field_110625_b;

    protected ResourceLocation(int unused, String... parts) {
        this.field_110626_a = parts[0] == null || parts[0].isEmpty() ? "minecraft" : parts[0].toLowerCase(Locale.ROOT);
        this.field_110625_b = parts[1].toLowerCase(Locale.ROOT);
    }

    public ResourceLocation(String location) {
        this(0, split(location));
    }

    public ResourceLocation(String namespace, String path) {
        this(0, namespace, path);
    }

    protected static String[] split(String location) {
        int colon = location.indexOf(':');
        if (colon < 0) return new String[] { "minecraft", location };
        // Minecraft keeps "minecraft" as the namespace when the colon is at index 1, so "a:b"
        // becomes minecraft:b there but a:b in this stub.
        return new String[] { location.substring(0, colon), location.substring(colon + 1) };
    }

    public String func_110624_b() {
        return field_110626_a;
    }

    public String func_110623_a() {
        return field_110625_b;
    }

    @Override
    public String toString() {
        return field_110626_a + ":" + field_110625_b;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ResourceLocation
            && field_110626_a.equals(((ResourceLocation) other).field_110626_a)
            && field_110625_b.equals(((ResourceLocation) other).field_110625_b);
    }

    @Override
    public int hashCode() {
        return 31 * field_110626_a.hashCode() + field_110625_b.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int result = field_110626_a.compareTo(other.field_110626_a);
        return result != 0 ? result : field_110625_b.compareTo(other.field_110625_b);
    }
}
