// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyInteger: an integer property over a range.
package net.minecraft.block.properties;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

public class PropertyInteger extends PropertyHelper<Integer> {
    private final ImmutableSet<Integer> allowedValues;

    protected PropertyInteger(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0) throw new IllegalArgumentException("Min value of " + name + " must be 0 or greater");
        if (max <= min) throw new IllegalArgumentException("Max value of " + name + " must be greater than min (" + min + ")");
        Set<Integer> values = new LinkedHashSet<>();
        for (int i = min; i <= max; i++) values.add(i);
        allowedValues = ImmutableSet.copyOf(values);
    }

    public static PropertyInteger func_177719_a(String name, int min, int max) {
        return new PropertyInteger(name, min, max);
    }

    @Override
    public Collection<Integer> func_177700_c() {
        return allowedValues;
    }

    @Override
    public Optional<Integer> func_185929_b(String value) {
        try {
            Integer parsed = Integer.valueOf(value);
            return allowedValues.contains(parsed) ? Optional.of(parsed) : Optional.absent();
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    @Override
    public String func_177702_a(Integer value) {
        return value.toString();
    }
}
