/*
 * Villager model with a 64×64 layout: it hangs a hat and brim under field_78191_a and replaces
 * field_78189_b with a new part that carries a jacket child.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.model.ModelVillager;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class ModelWanderingTrader extends ModelVillager {

    public ModelWanderingTrader() {
        super(0.0F);
        this.field_78090_t = 64;
        this.field_78089_u = 64;
        ModelRenderer hat = new ModelRenderer(this, 32, 0);
        hat.func_78790_a(-4.0F, -10.0F, -4.0F, 8, 10, 8, 0.51F);
        this.field_78191_a.func_78792_a(hat);
        ModelRenderer brim = new ModelRenderer(this, 30, 47);
        brim.func_78789_a(-8.0F, -8.0F, -6.0F, 16, 16, 1);
        // A quarter turn (−π/2) moves the brim's 1-deep side onto a different axis than the hat's.
        brim.field_78795_f = -1.5707964F;
        hat.func_78792_a(brim);
        // The parent's part is fully replaced, and the jacket is attached as a child so it follows
        // this part's transforms.
        this.field_78189_b = new ModelRenderer(this, 16, 20);
        this.field_78189_b.func_78789_a(-4.0F, 0.0F, -3.0F, 8, 12, 6);
        ModelRenderer jacket = new ModelRenderer(this, 0, 38);
        jacket.func_78790_a(-4.0F, 0.0F, -3.0F, 8, 20, 6, 0.5F);
        this.field_78189_b.func_78792_a(jacket);
    }
}
