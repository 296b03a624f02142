/*
 * Builds a villager model on a 64 by 64 texture in one of two layouts, picked once by the baby
 * flag, and poses it each frame from the entity's NBT data. The constructor reassigns every part
 * the parent made and nests the hat, rim and field_82898_f under field_78191_a so they turn with
 * it. It also adds a separate jacket part. Each draw first runs func_78087_a, which sets angles
 * from yaw, pitch, limb swing and two entity data keys, then renders six parts.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.model.ModelVillager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class ModelModernVillager extends ModelVillager {
    /**
     * Overlay box drawn after the arms; only the constructor places it and func_78087_a never
     * touches it, so it never rotates.
     */
    private final ModelRenderer jacket;

    public ModelModernVillager(boolean baby) {
        super(0.0F);
        // Texture size must be set before any ModelRenderer below is created, because each one
        // copies the model's texture size for its UV mapping.
        field_78090_t = 64;
        field_78089_u = 64;
        field_78191_a = new ModelRenderer(this, 0, 0);
        field_78190_c = new ModelRenderer(this);
        // Baby layout: the head pivot sits at y 16. The adult branch never sets a head pivot, so
        // there it stays at the parent's value.
        if (baby) {
            field_78191_a.func_78789_a(-4.0F, -8.0F, -3.5F, 8, 8, 7);
            field_78191_a.func_78793_a(0.0F, 16.0F, 0.0F);
            ModelRenderer hat = new ModelRenderer(this, 0, 30);
            // The 0.3 inflation makes the hat shell sit just outside the 8x8x7 head box.
            hat.func_78790_a(-4.0F, -4.0F, -3.5F, 8, 8, 7, 0.3F);
            hat.func_78793_a(0.0F, -4.0F, 0.0F);
            field_78191_a.func_78792_a(hat);
            ModelRenderer rim = new ModelRenderer(this, 0, 45);
            rim.func_78789_a(-7.0F, -0.5F, -6.0F, 14, 1, 12);
            rim.func_78793_a(0.0F, -4.5F, 0.0F);
            field_78191_a.func_78792_a(rim);
            field_82898_f = new ModelRenderer(this, 23, 0);
            field_82898_f.func_78789_a(-1.0F, 0.0F, -0.5F, 2, 2, 1);
            field_82898_f.func_78793_a(0.0F, -2.0F, -4.0F);
            field_78191_a.func_78792_a(field_82898_f);
            field_78189_b = new ModelRenderer(this, 0, 15);
            field_78189_b.func_78789_a(-2.0F, -2.75F, -1.5F, 4, 5, 3);
            field_78189_b.func_78793_a(0.0F, 18.75F, 0.0F);
            jacket = new ModelRenderer(this, 16, 21);
            jacket.func_78790_a(-2.5F, -8.0F, -1.5F, 4, 6, 3, 0.2F);
            // Pivot y 24 with a box from -8 to -2 puts the jacket at y 16 to 22, covering the
            // body's 16 to 21 span (pivot 18.75, box -2.75 plus height 5).
            jacket.func_78793_a(0.5F, 24.0F, 0.0F);
            // In this branch field_78190_c has no boxes of its own; its look comes only from the
            // two children added below.
            field_78190_c.func_78793_a(0.0F, 17.5F, 0.0F);
            ModelRenderer arms = new ModelRenderer(this, 36, 15);
            arms.func_78789_a(-1.0F, -2.4925F, -1.8401F, 2, 4, 2);
            arms.func_78784_a(16, 15).func_78789_a(5.0F, -2.4925F, -1.8401F, 2, 4, 2);
            arms.func_78793_a(-3.0F, 1.4025F, -0.9599F);
            // -1.0472 rad is about -60 degrees; armsCenter uses the same angle so both pieces stay
            // aligned.
            arms.field_78795_f = -1.0472F;
            field_78190_c.func_78792_a(arms);
            ModelRenderer armsCenter = new ModelRenderer(this, 24, 17);
            armsCenter.func_78789_a(-2.0F, -0.9924F, -0.9825F, 4, 2, 2);
            armsCenter.func_78793_a(0.0F, 0.9024F, -1.8175F);
            armsCenter.field_78795_f = -1.0472F;
            field_78190_c.func_78792_a(armsCenter);
            field_78187_d = new ModelRenderer(this, 8, 23);
            field_78187_d.func_78789_a(-1.0F, -0.5F, -1.0F, 2, 3, 2);
            field_78187_d.func_78793_a(-1.0F, 21.5F, 0.0F);
            field_78188_e = new ModelRenderer(this, 0, 23);
            field_78188_e.func_78789_a(-1.0F, -0.5F, -1.0F, 2, 3, 2);
            field_78188_e.func_78793_a(1.0F, 21.5F, 0.0F);
        } else {
            // Adult layout: the box reaches 10 units up from the head pivot, and the nose, hat and
            // rim hang from it.
            field_78191_a.func_78789_a(-4.0F, -10.0F, -4.0F, 8, 10, 8);
            field_82898_f = new ModelRenderer(this, 24, 0);
            field_82898_f.func_78789_a(-1.0F, -1.0F, -6.0F, 2, 4, 2);
            field_82898_f.func_78793_a(0.0F, -2.0F, 0.0F);
            field_78191_a.func_78792_a(field_82898_f);
            ModelRenderer hat = new ModelRenderer(this, 32, 0);
            hat.func_78790_a(-4.0F, -10.0F, -4.0F, 8, 10, 8, 0.51F);
            field_78191_a.func_78792_a(hat);
            ModelRenderer rim = new ModelRenderer(this, 30, 47);
            rim.func_78789_a(-8.0F, -8.0F, -6.0F, 16, 16, 1);
            // -1.5707964 is -π/2, a quarter turn about x that lays the 16x16x1 plate flat; as a
            // child of hat it follows the head.
            rim.field_78795_f = -1.5707964F;
            hat.func_78792_a(rim);
            field_78189_b = new ModelRenderer(this, 16, 20);
            field_78189_b.func_78789_a(-4.0F, 0.0F, -3.0F, 8, 12, 6);
            jacket = new ModelRenderer(this, 0, 38);
            jacket.func_78790_a(-4.0F, 0.0F, -3.0F, 8, 20, 6, 0.5F);
            // Chained calls put boxes straight onto field_78190_c, each from its own texture
            // origin; the mirrored right-side box comes from a separate child.
            field_78190_c.func_78784_a(44, 22).func_78789_a(-8.0F, -2.0F, -2.0F, 4, 8, 4);
            ModelRenderer rightArm = new ModelRenderer(this, 44, 22);
            rightArm.field_78809_i = true;
            rightArm.func_78789_a(4.0F, -2.0F, -2.0F, 4, 8, 4);
            field_78190_c.func_78792_a(rightArm);
            field_78190_c.func_78784_a(40, 38).func_78789_a(-4.0F, 2.0F, -2.0F, 8, 4, 4);
            field_78190_c.func_78793_a(0.0F, 3.0F, -1.0F);
            // func_78087_a never changes field_78190_c, so this -0.75 rad pitch and pivot (0, 3,
            // -1) hold on every frame.
            field_78190_c.field_78795_f = -0.75F;
            field_78187_d = new ModelRenderer(this, 0, 22);
            field_78187_d.func_78789_a(-2.0F, 0.0F, -2.0F, 4, 12, 4);
            field_78187_d.func_78793_a(-2.0F, 12.0F, 0.0F);
            field_78188_e = new ModelRenderer(this, 0, 22);
            field_78188_e.field_78809_i = true;
            field_78188_e.func_78789_a(-2.0F, 0.0F, -2.0F, 4, 12, 4);
            field_78188_e.func_78793_a(2.0F, 12.0F, 0.0F);
        }
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float age, float yaw, float pitch, float scale) {
        // Angles are set before anything is drawn, so every part renders with this frame's pose.
        func_78087_a(limbSwing, limbSwingAmount, age, yaw, pitch, scale, entity);
        // field_82898_f, hat and rim are children of field_78191_a and render with it, so they are
        // not drawn on their own.
        field_78191_a.func_78785_a(scale);
        field_78189_b.func_78785_a(scale);
        field_78190_c.func_78785_a(scale);
        jacket.func_78785_a(scale);
        field_78187_d.func_78785_a(scale);
        field_78188_e.func_78785_a(scale);
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float age, float yaw, float pitch, float scale, Entity entity) {
        // Degrees to radians: a yaw of 90 gives 90 × 3.1415927 / 180 ≈ 1.5708.
        field_78191_a.field_78796_g = yaw * 3.1415927F / 180.0F;
        field_78191_a.field_78795_f = pitch * 3.1415927F / 180.0F;
        // Roll is cleared each frame so a shake does not linger once the unhappy time has passed.
        field_78191_a.field_78808_h = 0.0F;
        // Shake the head while the entity data marks the villager as unhappy
        if (entity.getEntityData().func_74763_f("farmers_future_delight:unhappy_until") > entity.field_70170_p.func_82737_E()) {
            // Roll swings ±0.3 rad with a period of 2π / 0.45 ≈ 14 age units; pitch is forced to
            // 0.4, overriding the look pitch set above.
            field_78191_a.field_78808_h = 0.3F * MathHelper.func_76126_a(0.45F * age);
            field_78191_a.field_78795_f = 0.4F;
        }
        // The legs swing in opposite phase because the left one adds π. With limbSwingAmount 1 and
        // limbSwing 0, the right is cos 0 × 0.7 = 0.7 rad and the left is cos π × 0.7 = -0.7.
        field_78187_d.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 0.7F * limbSwingAmount;
        field_78188_e.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * 0.7F * limbSwingAmount;
        field_78187_d.field_78796_g = 0.0F;
        field_78188_e.field_78796_g = 0.0F;
        // Sleeping villagers keep head and legs still
        if (entity.getEntityData().func_74767_n("farmers_future_delight:sleeping")) {
            field_78191_a.field_78795_f = 0.0F;
            field_78191_a.field_78796_g = 0.0F;
            field_78187_d.field_78795_f = 0.0F;
            field_78188_e.field_78795_f = 0.0F;
        }
    }
}
