// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyEnum: a property over enum constants, named by their serialized names.
package net.minecraft.block.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import net.minecraft.util.IStringSerializable;

public class PropertyEnum<T extends Enum<T> & IStringSerializable> extends PropertyHelper<T> {
    private final ImmutableSet<T> allowedValues;
    private final Map<String, T> nameToValue = new HashMap<>();

    protected PropertyEnum(String name, Class<T> valueClass, Collection<T> allowedValues) {
        super(name, valueClass);
        this.allowedValues = ImmutableSet.copyOf(allowedValues);
        // A repeated serialized name silently replaces the earlier value here. Minecraft's
        // constructor throws IllegalArgumentException for multiple values with the same name.
        for (T value : allowedValues) nameToValue.put(value.func_176610_l(), value);
    }

    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> func_177709_a(String name, Class<T> clazz) {
        return func_177708_a(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> func_177707_a(String name, Class<T> clazz, Predicate<T> filter) {
        return func_177708_a(name, clazz, Collections2.filter(Arrays.asList(clazz.getEnumConstants()), filter));
    }

    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> func_177708_a(String name, Class<T> clazz, Collection<T> values) {
        return new PropertyEnum<>(name, clazz, values);
    }

    @Override
    public Collection<T> func_177700_c() {
        return allowedValues;
    }

    @Override
    public Optional<T> func_185929_b(String value) {
        return Optional.fromNullable(nameToValue.get(value));
    }

    @Override
    public String func_177702_a(T value) {
        return value.func_176610_l();
    }
}
