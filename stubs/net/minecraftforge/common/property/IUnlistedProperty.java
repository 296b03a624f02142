// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.property.IUnlistedProperty: a block state value that is not saved as meta.
package net.minecraftforge.common.property;

public interface IUnlistedProperty<V> {
    String getName();

    boolean isValid(V value);

    Class<V> getType();

    String valueToString(V value);
}
