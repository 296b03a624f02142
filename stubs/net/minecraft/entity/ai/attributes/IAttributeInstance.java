// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.attributes.IAttributeInstance: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

public interface IAttributeInstance {

    IAttribute func_111123_a();

    double func_111125_b();

    void func_111128_a(double baseValue);

    AttributeModifier func_111127_a(UUID id);

    boolean func_180374_a(AttributeModifier modifier);

    void func_111121_a(AttributeModifier modifier);

    void func_111124_b(AttributeModifier modifier);

    void func_188479_b(UUID id);

    double func_111126_e();
}
