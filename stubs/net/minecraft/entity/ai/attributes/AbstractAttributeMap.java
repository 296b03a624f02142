// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.attributes.AbstractAttributeMap: an entity's attributes by name,
// each with its base value and modifiers.
package net.minecraft.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AbstractAttributeMap {
    private final Map<String, IAttributeInstance> attributes = new LinkedHashMap<>();

    public IAttributeInstance func_111151_a(IAttribute attribute) {
        return attributes.get(attribute.func_111108_a());
    }

    /**
     * Names must match exactly here, while the game's map looks them up ignoring case.
     */
    public IAttributeInstance func_111152_a(String name) {
        return attributes.get(name);
    }

    public IAttributeInstance func_111150_b(IAttribute attribute) {
        if (attributes.containsKey(attribute.func_111108_a())) throw new IllegalArgumentException("Attribute is already registered!");
        IAttributeInstance instance = new Instance(attribute);
        attributes.put(attribute.func_111108_a(), instance);
        return instance;
    }

    public Collection<IAttributeInstance> func_111146_a() {
        return attributes.values();
    }

    private static final class Instance implements IAttributeInstance {
        private final IAttribute attribute;
        private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
        private double baseValue;

        Instance(IAttribute attribute) {
            this.attribute = attribute;
            this.baseValue = attribute.func_111110_b();
        }

        @Override
        public IAttribute func_111123_a() {
            return attribute;
        }

        @Override
        public double func_111125_b() {
            return baseValue;
        }

        @Override
        public void func_111128_a(double value) {
            baseValue = value;
        }

        @Override
        public AttributeModifier func_111127_a(UUID id) {
            return modifiers.get(id);
        }

        @Override
        public boolean func_180374_a(AttributeModifier modifier) {
            return modifiers.containsKey(modifier.func_111167_a());
        }

        @Override
        public void func_111121_a(AttributeModifier modifier) {
            if (modifiers.containsKey(modifier.func_111167_a())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
            modifiers.put(modifier.func_111167_a(), modifier);
        }

        @Override
        public void func_111124_b(AttributeModifier modifier) {
            modifiers.remove(modifier.func_111167_a());
        }

        @Override
        public void func_188479_b(UUID id) {
            modifiers.remove(id);
        }

        @Override
        public double func_111126_e() {
            double value = baseValue;
            for (AttributeModifier modifier : modifiers.values()) if (modifier.func_111169_c() == 0) value += modifier.func_111164_d();
            double result = value;
            for (AttributeModifier modifier : modifiers.values()) if (modifier.func_111169_c() == 1) result += value * modifier.func_111164_d();
            for (AttributeModifier modifier : modifiers.values()) if (modifier.func_111169_c() == 2) result *= 1.0D + modifier.func_111164_d();
            // Only a RangedAttribute is clamped here; the game passes the result through every
            // attribute's own clamp method.
            return attribute instanceof RangedAttribute ? ((RangedAttribute) attribute).func_111109_a(result) : result;
        }
    }
}
