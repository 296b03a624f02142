// Stand-in for Minecraft 1.12.2's net.minecraft.util.registry.RegistryNamespaced: keys mapped to values.
package net.minecraft.util.registry;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegistryNamespaced<K, V> implements Iterable<V> {
    protected final Map<K, V> field_82596_a = new LinkedHashMap<>();

    public V func_82594_a(K key) {
        return field_82596_a.get(key);
    }

    public boolean func_148741_d(K key) {
        return func_82594_a(key) != null;
    }

    public K func_177774_c(V value) {
        for (Map.Entry<K, V> entry : field_82596_a.entrySet())
            if (entry.getValue() == value) return entry.getKey();
        return null;
    }

    public void func_82595_a(K key, V value) {
        field_82596_a.put(key, value);
    }

    public void func_177775_a(int id, K key, V value) {
        // The id is ignored in this stub, unlike Minecraft, which also maps the id to the value.
        field_82596_a.put(key, value);
    }

    @Override
    public Iterator<V> iterator() {
        return field_82596_a.values().iterator();
    }
}
