// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyHelper: a property's name and value class.
package net.minecraft.block.properties;

public abstract class PropertyHelper<T extends Comparable<T>> implements IProperty<T> {
    private final Class<T> valueClass;
    private final String name;

    /**
     * Properties compare by identity in this stub, since it has no equals or hashCode. Minecraft's
     * PropertyHelper counts two properties with the same name and value class as equal.
     */
    protected PropertyHelper(String name, Class<T> valueClass) {
        this.valueClass = valueClass;
        this.name = name;
    }

    @Override
    public String func_177701_a() {
        return name;
    }

    @Override
    public Class<T> func_177699_b() {
        return valueClass;
    }

    @Override
    public String toString() {
        return name + "=" + func_177700_c();
    }
}
