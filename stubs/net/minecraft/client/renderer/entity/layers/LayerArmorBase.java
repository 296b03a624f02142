// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.layers.LayerArmorBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;

public abstract class LayerArmorBase<T extends ModelBase> implements LayerRenderer<EntityLivingBase> {
    public T field_177186_d;  // modelArmor
    public T field_177189_c;  // modelLeggings

    public LayerArmorBase(RenderLivingBase<?> renderer) {
        this.func_177177_a();
    }

    public void func_177141_a(EntityLivingBase p0, float p1, float p2, float p3, float p4, float p5, float p6, float p7) { }  // doRenderLayer
    public boolean func_177142_b() { return false; }  // shouldCombineTextures
    protected abstract void func_177177_a();  // initArmor
    public T func_188360_a(EntityEquipmentSlot p0) { return p0 == EntityEquipmentSlot.LEGS ? field_177189_c : field_177186_d; }  // getModelFromSlot

    // Forge's addition
    public net.minecraft.util.ResourceLocation getArmorResource(net.minecraft.entity.Entity entity, net.minecraft.item.ItemStack stack, EntityEquipmentSlot slot, String type) {
        // Null here; Forge builds the armor texture location from the item.
        return null;
    }
}
