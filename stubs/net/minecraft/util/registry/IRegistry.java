// Stand-in for Minecraft 1.12.2's net.minecraft.util.registry.IRegistry: only what the mod calls, doing the least that lets it run.
package net.minecraft.util.registry;

public interface IRegistry<K, V> extends Iterable<V> {
    V func_82594_a(K key);  // getObject

    void func_82595_a(K key, V value);  // putObject

    java.util.Set<K> func_148742_b();  // getKeys
}
