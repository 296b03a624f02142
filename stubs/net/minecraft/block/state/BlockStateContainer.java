// Stand-in for Minecraft 1.12.2's net.minecraft.block.state.BlockStateContainer: every state of a block, one for each combination of its property values.
package net.minecraft.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraftforge.common.property.IUnlistedProperty;

public class BlockStateContainer {
    private final Block block;
    private final ImmutableSortedMap<String, IProperty<?>> properties;
    private final ImmutableList<IBlockState> validStates;
    private final Map<Map<IProperty<?>, Comparable<?>>, IBlockState> byValues = new HashMap<>();

    public BlockStateContainer(Block block, IProperty<?>... properties) {
        this(block, properties, ImmutableMap.of());
    }

    protected BlockStateContainer(Block block, IProperty<?>[] properties, ImmutableMap<IUnlistedProperty<?>, java.util.Optional<?>> unlistedProperties) {
        this.block = block;
        Map<String, IProperty<?>> named = new HashMap<>();
        // Property names and values are not validated here. Minecraft's container throws
        // IllegalArgumentException for an invalidly named property, or for one with fewer than two
        // possible values.
        for (IProperty<?> property : properties) named.put(property.func_177701_a(), property);
        this.properties = ImmutableSortedMap.copyOf(named);
        List<Map<IProperty<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (IProperty<?> property : this.properties.values()) {
            List<Map<IProperty<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<IProperty<?>, Comparable<?>> combination : combinations)
                for (Comparable<?> value : property.func_177700_c()) {
                    Map<IProperty<?>, Comparable<?>> extended = new LinkedHashMap<>(combination);
                    extended.put(property, value);
                    next.add(extended);
                }
            combinations = next;
        }
        List<IBlockState> states = new ArrayList<>();
        for (Map<IProperty<?>, Comparable<?>> combination : combinations) {
            IBlockState state = createState(block, ImmutableMap.copyOf(combination), unlistedProperties);
            byValues.put(combination, state);
            states.add(state);
        }
        this.validStates = ImmutableList.copyOf(states);
    }

    protected StateImplementation createState(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties, ImmutableMap<IUnlistedProperty<?>, java.util.Optional<?>> unlistedProperties) {
        return new StateImplementation(block, properties, this);
    }

    public ImmutableList<IBlockState> func_177619_a() {
        return validStates;
    }

    public IBlockState func_177621_b() {
        return validStates.get(0);
    }

    public Block func_177622_c() {
        return block;
    }

    public Collection<IProperty<?>> func_177623_d() {
        return properties.values();
    }

    public IProperty<?> func_185920_a(String name) {
        return properties.get(name);
    }

    IBlockState lookup(Map<IProperty<?>, Comparable<?>> values) {
        return byValues.get(values);
    }

    public static class StateImplementation implements IBlockState {
    /**
     * Always null in this stub, overriding the interface default. Minecraft's state asks its block
     * for the selected bounding box.
     */
    public net.minecraft.util.math.AxisAlignedBB func_185918_c(net.minecraft.world.World p0, net.minecraft.util.math.BlockPos p1) { return null; }  // getSelectedBoundingBox
    public net.minecraft.block.material.Material func_185904_a() { return block.func_149688_o(this); }  // getMaterial
        private final Block block;
        private final ImmutableMap<IProperty<?>, Comparable<?>> properties;
        private BlockStateContainer container;

        protected StateImplementation(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties) {
            this.block = block;
            this.properties = properties;
        }

        StateImplementation(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties, BlockStateContainer container) {
            this(block, properties);
            this.container = container;
        }

        @Override
        public Block func_177230_c() {
            return block;
        }

        @Override
        public Collection<IProperty<?>> func_177227_a() {
            return properties.keySet();
        }

        @Override
        public ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b() {
            return properties;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
            Comparable<?> value = properties.get(property);
            if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block.func_176194_O());
            return (T) property.func_177699_b().cast(value);
        }

        @Override
        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
            Comparable<?> current = properties.get(property);
            if (current == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block.func_176194_O());
            if (current == value) return this;
            if (!property.func_177700_c().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on block " + block.getRegistryName() + ", it is not an allowed value");
            Map<IProperty<?>, Comparable<?>> values = new LinkedHashMap<>(properties);
            values.put(property, value);
            IBlockState state = container == null ? block.func_176194_O().lookup(values) : container.lookup(values);
            return state == null ? this : state;
        }

        @Override
        public <T extends Comparable<T>> IBlockState func_177231_a(IProperty<T> property) {
            List<T> values = new ArrayList<>(property.func_177700_c());
            int index = values.indexOf(func_177229_b(property));
            return func_177226_a(property, values.get((index + 1) % values.size()));
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(String.valueOf(block.getRegistryName()));
            if (!properties.isEmpty()) {
                builder.append('[');
                boolean first = true;
                for (Map.Entry<IProperty<?>, Comparable<?>> entry : properties.entrySet()) {
                    if (!first) builder.append(',');
                    first = false;
                    builder.append(entry.getKey().func_177701_a()).append('=').append(name(entry.getKey(), entry.getValue()));
                }
                builder.append(']');
            }
            return builder.toString();
        }

        @SuppressWarnings("unchecked")
        private static <T extends Comparable<T>> String name(IProperty<T> property, Comparable<?> value) {
            return property.func_177702_a((T) value);
        }
    }
}
