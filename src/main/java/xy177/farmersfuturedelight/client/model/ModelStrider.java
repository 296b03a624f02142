/*
 * Builds a strider's body, two legs and rows of bristles attached to the body, with baby and adult
 * layouts chosen at construction. func_78088_a poses through func_78087_a, then draws the body
 * with its bristle children and both legs. Movement is capped so that every swing, bob and bristle
 * motion grows with limbSwingAmount only up to 0.25.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;

public final class ModelStrider extends ModelBase {
    private final boolean baby;
    private final ModelRenderer body;
    private final ModelRenderer rightLeg;
    private final ModelRenderer leftLeg;
    private final ModelRenderer[] bristles;

    public ModelStrider(boolean baby, float size) {
        this.baby = baby;
        // Babies use a 32x32 texture, adults 64x128. size is passed to every box.
        field_78090_t = baby ? 32 : 64;
        field_78089_u = baby ? 32 : 128;

        if (baby) {
            body = part(0, 0, 0f, 16.75f, 0f);
            body.func_78790_a(-3.5f, -3.75f, -4f, 7, 7, 8, size);
            rightLeg = part(0, 24, -1.5f, 20f, 0f);
            rightLeg.func_78790_a(-1f, 0f, -1f, 2, 4, 2, size);
            leftLeg = part(8, 24, 1.5f, 20f, 0f);
            leftLeg.func_78790_a(-1f, 0f, -1f, 2, 4, 2, size);
            bristles = new ModelRenderer[3];
            // Three baby bristle rows sit at z -2, 0 and 2, taking texture rows 15, 18 and 21.
            for (int row = 0; row < bristles.length; row++) {
                bristles[row] = part(0, 15 + row * 3, 0f, -4.25f, -2 + row * 2);
                bristles[row].func_78789_a(-3.5f, -2.5f, 0f, 7, 3, 0);
                body.func_78792_a(bristles[row]);
            }
        } else {
            body = part(0, 0, 0f, 1f, 0f);
            body.func_78790_a(-8f, -6f, -8f, 16, 14, 16, size);
            rightLeg = part(0, 32, -4f, 8f, 0f);
            rightLeg.func_78790_a(-2f, 0f, -2f, 4, 16, 4, size);
            leftLeg = part(0, 55, 4f, 8f, 0f);
            leftLeg.func_78790_a(-2f, 0f, -2f, 4, 16, 4, size);
            bristles = new ModelRenderer[6];
            int[] vanillaUvs = { 33, 49, 65 };
            // Index side * 3 + row puts side 0 in slots 0-2 and side 1 in slots 3-5. The pose loop
            // relies on this through bristle < 3 and bristle % 3.
            for (int side = 0; side < 2; side++)
                for (int row = 0; row < 3; row++) {
                    ModelRenderer bristle = part(16, vanillaUvs[row], side == 0 ? -8f : 8f,
                            (side == 0 ? -5 : -6) + row * 4.5f, -8f);
                    bristle.field_78809_i = side == 0;
                    bristle.func_78789_a(side == 0 ? -12f : 0f, 0f, 0f, 12, 0, 16);
                    body.func_78792_a(bristle);
                    bristles[side * 3 + row] = bristle;
                }
            // These override the computed heights of the middle rows. Example: slot 1 is computed
            // at -5 + 4.5 = -0.5 and set to -1, and slot 4 goes from -1.5 to -2. Slots 2 and 5 are
            // set to the values they already had, 4 and 3.
            bristles[1].field_78797_d = -1f;
            bristles[2].field_78797_d = 4f;
            bristles[4].field_78797_d = -2f;
            bristles[5].field_78797_d = 3f;
        }
    }

    private ModelRenderer part(int u, int v, float x, float y, float z) {
        ModelRenderer part = new ModelRenderer(this, u, v);
        part.func_78793_a(x, y, z);
        return part;
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale) {
        func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        body.func_78785_a(scale);
        rightLeg.func_78785_a(scale);
        leftLeg.func_78785_a(scale);
    }

    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale, Entity entity) {
        // Capping at 0.25 bounds every motion below, so body roll never exceeds 0.1 rad.
        float amount = Math.min(limbSwingAmount, 0.25f);
        // When func_184207_aI() is true, the body ignores head pitch and yaw and stays level.
        body.field_78795_f = entity.func_184207_aI() ? 0f : headPitch * 0.017453292f;
        body.field_78796_g = entity.func_184207_aI() ? 0f : netHeadYaw * 0.017453292f;
        body.field_78808_h = 0.1f * MathHelper.func_76126_a(limbSwing * 1.5f) * 4f * amount;

        leftLeg.field_78795_f = MathHelper.func_76126_a(limbSwing * 0.75f) * 2f * amount;
        // Adding π puts the right leg half a cycle behind the left.
        rightLeg.field_78795_f = MathHelper.func_76126_a(limbSwing * 0.75f + (float) Math.PI) * 2f * amount;
        leftLeg.field_78808_h = 0.17453292f * MathHelper.func_76134_b(limbSwing * 0.75f) * amount;
        rightLeg.field_78808_h = 0.17453292f * MathHelper.func_76134_b(limbSwing * 0.75f + (float) Math.PI) * amount;
        // Example: at limbSwing 0 with amount 0.25, the adult body y is 2 - 2 * 1 * 2 * 0.25 = 1
        // and the baby's is 17.25 - 0.5 = 16.75, matching the constructor points. With amount 0
        // they rest at 2 and 17.25.
        body.field_78797_d = (baby ? 17.25f : 2f) -
                (baby ? 1 : 2) * MathHelper.func_76134_b(limbSwing * 1.5f) * 2f * amount;
        leftLeg.field_78797_d = (baby ? 20 : 8) + 2f *
                MathHelper.func_76126_a(limbSwing * 0.75f + (float) Math.PI) * 2f * amount;
        rightLeg.field_78797_d = (baby ? 20 : 8) + 2f * MathHelper.func_76126_a(limbSwing * 0.75f) * 2f * amount;

        float swing = MathHelper.func_76134_b(limbSwing * 1.5f + (float) Math.PI) * amount;
        float[] phases = { 0.87266463f, 1.134464f, 1.2217305f };
        float[] scales = { 0.6f, 1.2f, 1.3f };
        float[] wobble = { 0.4f, 0.2f, -0.4f };
        // Each row mixes the shared walk swing with its own time wobble. Babies pitch by that
        // value, while adults roll by it plus a base spread of 50, 65 or 70 degrees, negative for
        // side 0 and positive for side 1.
        for (int bristle = 0; bristle < bristles.length; bristle++) {
            int row = bristle % 3;
            float value = swing * scales[row] + (row == 2 ? 0.05f : 0.1f) *
                    MathHelper.func_76126_a(ageInTicks * wobble[row]);
            if (baby)
                bristles[bristle].field_78795_f = value;
            else
                bristles[bristle].field_78808_h = (bristle < 3 ? -1 : 1) * phases[row] + value;
        }
    }
}
