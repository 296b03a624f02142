/*
 * Builds the armor layers drawn over ModelModernZombieVillager and picks the geometry by size and
 * equipment slot. For adults, every part gets a whole-unit box from the base class, inflated per
 * part. For babies, only the part or parts of the given slot get FloatBox boxes, which allow
 * fractional sizes and a separate inflation on each axis; FloatBox makes its own textured faces
 * and draws only those. A leggings model for babies also has a waist part, which is drawn after
 * the superclass render.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBox;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.model.PositionTextureVertex;
import net.minecraft.client.model.TexturedQuad;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.entity.Entity;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Armor model for {@link ModelModernZombieVillager}. The baby variant uses
 * hand-built boxes for the given equipment slot only.
 */
@SideOnly(Side.CLIENT)
public final class ModelModernZombieVillagerArmor extends ModelModernZombieVillager {

    /**
     * Non-null only for a baby built for the LEGS slot; it exists so leggings can cover the hips
     * with a box of their own.
     */
    private final ModelRenderer waist;

    /**
     * Constructor
     *
     * @param baby       If true, the baby layout is used.
     * @param equipSlot  Slot that this model is being used for
     */
    public ModelModernZombieVillagerArmor(boolean baby, final EntityEquipmentSlot equipSlot) {
        super(baby);
        // Set before any ModelRenderer is created in this constructor.
        this.field_78089_u = baby ? 64 : 32;
        // Created with no box; it gets one only in the LEGS branch below, so it stays empty if the
        // baby layout code changes but this condition does not.
        this.waist = baby && equipSlot == EntityEquipmentSlot.LEGS ? new ModelRenderer(this) : null;
        this.field_78116_c = new ModelRenderer(this, 0, 0);
        this.field_178720_f = new ModelRenderer(this, 32, 0);
        this.field_78115_e = new ModelRenderer(this, 16, 16);
        this.field_178723_h = new ModelRenderer(this, 40, 16);
        this.field_178724_i = new ModelRenderer(this, 40, 16);
        this.field_178721_j = new ModelRenderer(this, 0, 16);
        this.field_178722_k = new ModelRenderer(this, 0, 16);
        // Hand coded custom models for the different slots
        if (baby) {
            // Leggings use 0.3 and other slots 0.5, so a worn chestplate sits outside the
            // leggings; the leg boxes also subtract 0.1, giving 0.2 on the Y axis.
            final float POF = equipSlot == EntityEquipmentSlot.LEGS? 0.3F : 0.5F; // inflation
            this.field_78116_c.func_78793_a(0.0F, 15.0F, 0.0F);
            this.field_78115_e.func_78793_a(0.0F, 18.0F, 0.0F);
            this.field_178723_h.func_78793_a(-3.5F, 15.5F, 0.0F);
            this.field_178724_i.func_78793_a(3.5F, 15.5F, 0.0F);
            this.field_178721_j.func_78793_a(-1.5F, 20.0F, 0.5F);
            this.field_178722_k.func_78793_a(1.5F, 20.0F, 0.5F);
            if (equipSlot == EntityEquipmentSlot.HEAD) {
                // Negative X inflation narrows the box: x runs from -4.4 to 4.4 rather than -4.5
                // to 4.5, y from -7.5 to 1.5, and z from -4.8 to 3.8.
                this.box(this.field_78116_c, 0, 0, -4.5F, -7.0F, -4.5F, 9.0F, 8.0F, 8.0F, -0.1F, POF, 0.3F, false);
            } else if (equipSlot == EntityEquipmentSlot.CHEST) {
                this.box(this.field_78115_e, 0, 17, -3.0F, -3.0F, -1.5F, 6.0F, 5.0F, 3.0F, -0.1F, POF, 0.3F, false);
                // Both arm boxes have the same geometry and differ only in texture origin, (30,25)
                // against (30,17).
                this.box(this.field_178723_h, 30, 25, -1.0F, 0.0F, -1.53F, 2.0F, 5.0F, 3.0F, -0.1F, POF, 0.3F, false);
                this.box(this.field_178724_i, 30, 17, -1.0F, 0.0F, -1.53F, 2.0F, 5.0F, 3.0F, -0.1F, POF, 0.3F, false);
            } else if (equipSlot == EntityEquipmentSlot.LEGS) {
                // The waist only gets a position in this branch, which is the same condition under
                // which the constructor created it.
                this.waist.func_78793_a(0.0F, 19.0F, 0.0F);
                this.box(this.waist, 0, 36, -3.0F, -1.2F, -1.49F, 5.9F, 2.0F, 2.9F, -0.2F, POF - 1.0F / 10.0F, 0.2F, false);
                this.box(this.field_178721_j, 18, 17, -1.0F, -0.2F, -2.0F, 3.0F, 4.0F, 3.0F, -0.2F, POF - 1.0F / 10.0F, 0.2F, false);
                this.box(this.field_178722_k, 18, 24, -2.0F, -0.2F, -2.0F, 3.0F, 4.0F, 3.0F, -0.2F, POF - 1.0F / 10.0F, 0.2F, false);
            } else if (equipSlot == EntityEquipmentSlot.FEET) {
                // Only the right boot is mirrored; its box is 1 unit high, starting at y 2.9,
                // which places it at the bottom of the 4-unit baby leg.
                this.box(this.field_178721_j, 0, 29, -1.0F, 2.9F, -2.0F, 3.0F, 1.0F, 3.0F, -0.1F, POF, 0.3F, true);
                this.box(this.field_178722_k, 0, 25, -2.0F, 2.9F, -2.0F, 3.0F, 1.0F, 3.0F, -0.1F, POF, 0.3F, false);
            }
        } else {
            // Adult leggings are inflated by 0.5 and all other slots by 1.0; body and legs add 0.1
            // more, and the second head part adds 0.5.
            final float IF = equipSlot == EntityEquipmentSlot.LEGS ? 0.5F : 1.0F; // inflation
            this.field_78116_c.func_78790_a(-4.0F, -10.0F, -4.0F, 8, 8, 8, IF); // Head
            this.field_178720_f.func_78790_a(-4.0F, -8.0F, -4.0F, 8, 8, 8, IF + 0.5F);
            this.field_78115_e.func_78790_a(-4.0F, 0.0F, -2.0F, 8, 12, 4, IF + 0.1F); // Body
            this.field_178723_h.func_78790_a(-3.0F, -2.0F, -2.0F, 4, 12, 4, IF); // Right arm
            this.field_178723_h.func_78793_a(-5.0F, 2.0F, 0.0F);
            // The left arm and left leg have their mirror flag set before the box is added, so
            // that box picks up the mirrored texture.
            this.field_178724_i.field_78809_i = true;
            this.field_178724_i.func_78790_a(-1.0F, -2.0F, -2.0F, 4, 12, 4, IF); // Left arm
            this.field_178724_i.func_78793_a(5.0F, 2.0F, 0.0F);
            this.field_178721_j.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, IF + 0.1F); // Right leg
            this.field_178721_j.func_78793_a(-2.0F, 12.0F, 0.0F);
            this.field_178722_k.field_78809_i = true;
            this.field_178722_k.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, IF + 0.1F); // Left leg
            this.field_178722_k.func_78793_a(2.0F, 12.0F, 0.0F);
        }
        // Backup original positions
        this.rememberPivots();
    }

    /**
     * The superclass render runs first. The waist is then drawn separately, but only when the
     * body's field_78806_j is true and its field_78807_k is false, so it follows the body's
     * visibility.
     */
    @Override
    public void func_78088_a(final Entity entity, final float limbSwing, final float limbSwingAmount, final float age, final float netHeadYaw, final float headPitch, final float scale) {
        super.func_78088_a(entity, limbSwing, limbSwingAmount, age, netHeadYaw, headPitch, scale);
        if (this.waist != null && this.field_78115_e.field_78806_j && !this.field_78115_e.field_78807_k)
            this.waist.func_78785_a(scale);
    }

    /**
     * Adds a FloatBox straight to the part's box list; the part must already exist, and for LEGS
     * that means waist must be non-null.
     */
    private void box(final ModelRenderer model, int texOffX, int texOffY, float x, float y, float z, float dx, float dy, float dz, float inflateX, float inflateY, float inflateZ, boolean mirror) {
        model.field_78804_l.add(new FloatBox(model, texOffX, texOffY, x, y, z, dx, dy, dz, inflateX, inflateY, inflateZ, mirror));
    }

    /**
     * A box whose size and per-axis inflation can be fractions. The superclass gets whole sizes
     * and no inflation, but rendering is overridden so that only the quads built here are drawn.
     */
    private static final class FloatBox extends ModelBox {
        private final TexturedQuad[] faces;

        private FloatBox(final ModelRenderer model, int texOffX, int texOffY, float x, float y, float z, float dx, float dy, float dz, float inflateX, float inflateY, float inflateZ, boolean mirror) {
            // Sizes are rounded up for the superclass, so 5.9 becomes 6; they affect only what the
            // superclass stores, not the drawn faces.
            super(model, texOffX, texOffY, x, y, z, (int) Math.ceil(dx), (int) Math.ceil(dy), (int) Math.ceil(dz), 0.0F, mirror);
            // Inflation is added to the far corner and taken from the near one. Example: x=-3,
            // dx=6, inflateX=-0.1 gives x -2.9 and x2 2.9.
            float x2 = x + dx + inflateX;
            float y2 = y + dy + inflateY;
            float z2 = z + dz + inflateZ;
            x = x - inflateX;
            y = y - inflateY;
            z = z - inflateZ;
            // Mirroring swaps the two X extents, which reverses the vertex winding; the face flip
            // in the loop further down pairs with this swap.
            if (mirror) {
                float temp = x2;
                x2 = x;
                x = temp;
            }
            // v1-v4 lie on the near z plane and v5-v8 on the far one, with each set ordered x,y →
            // x2,y → x2,y2 → x,y2.
            final PositionTextureVertex v1 = new PositionTextureVertex(x, y, z, 0.0F, 0.0F);
            final PositionTextureVertex v2 = new PositionTextureVertex(x2, y, z, 0.0F, 0.0F);
            final PositionTextureVertex v3 = new PositionTextureVertex(x2, y2, z, 0.0F, 0.0F);
            final PositionTextureVertex v4 = new PositionTextureVertex(x, y2, z, 0.0F, 0.0F);
            final PositionTextureVertex v5 = new PositionTextureVertex(x, y, z2, 0.0F, 0.0F);
            final PositionTextureVertex v6 = new PositionTextureVertex(x2, y, z2, 0.0F, 0.0F);
            final PositionTextureVertex v7 = new PositionTextureVertex(x2, y2, z2, 0.0F, 0.0F);
            final PositionTextureVertex v8 = new PositionTextureVertex(x, y2, z2, 0.0F, 0.0F);
            // The texture is unwrapped with the unrounded sizes. Example for the baby chest,
            // offset (0,17) and size 6×5×3: u1=3, u2=9, u3=12, and the side rows run from v 20 to
            // 25.
            float u1 = texOffX + dz;
            float u2 = texOffX + dz + dx;
            float u3 = u2 + dz;
            float v2_VTO = texOffY + dz;
            float v3_VTO = v2_VTO + dy;
            // The first two faces are the x2 and x sides, the next two are the y and y2 planes,
            // and the last two are the near and far z planes. The y2 face runs V from v2_VTO back
            // to texOffY, so its rows are reversed compared with the y face.
            faces = new TexturedQuad[]{

                    faceUV(model, new PositionTextureVertex[]{v6, v2, v3, v7}, u2, v2_VTO, u3, v3_VTO),
                    faceUV(model, new PositionTextureVertex[]{v1, v5, v8, v4}, texOffX, v2_VTO, u1, v3_VTO),
                    faceUV(model, new PositionTextureVertex[]{v6, v5, v1, v2}, u1, texOffY, u2, v2_VTO),
                    faceUV(model, new PositionTextureVertex[]{v3, v4, v8, v7}, u2, v2_VTO, u2 + dx, texOffY),
                    faceUV(model, new PositionTextureVertex[]{v2, v1, v4, v3}, u1, v2_VTO, u2, v3_VTO),
                    faceUV(model, new PositionTextureVertex[]{v5, v6, v7, v8}, u3, v2_VTO, u3 + dx, v3_VTO)
            };

            if (mirror) {
                for (final TexturedQuad tq : this.faces) {
                    tq.func_78235_a();
                }
            }
        }

        /**
         * Fills the quad corners in the order (u2,v1), (u1,v1), (u1,v2), (u2,v2), dividing by the
         * model's field_78801_a and field_78799_b. The entries of verts are replaced in place with
         * the textured copies.
         */
        private static TexturedQuad faceUV(final ModelRenderer model, PositionTextureVertex[] verts, float u1, float v1, float u2, float v2) {
            verts[0] = verts[0].func_78240_a(u2 / model.field_78801_a, v1 / model.field_78799_b);
            verts[1] = verts[1].func_78240_a(u1 / model.field_78801_a, v1 / model.field_78799_b);
            verts[2] = verts[2].func_78240_a(u1 / model.field_78801_a, v2 / model.field_78799_b);
            verts[3] = verts[3].func_78240_a(u2 / model.field_78801_a, v2 / model.field_78799_b);
            return new TexturedQuad(verts);
        }

        /**
         * Draws only this box's own faces, so the superclass geometry built from rounded sizes
         * never shows.
         */
        @Override
        public void func_178780_a(final BufferBuilder renderer, final float scale) {
            for (final TexturedQuad tq : this.faces) {
                tq.func_178765_a(renderer, scale);
            }
        }
    }
}
