// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.attributes.IAttribute: a named attribute with its default.
package net.minecraft.entity.ai.attributes;

public interface IAttribute {
    String func_111108_a();

    double func_111110_b();
}
