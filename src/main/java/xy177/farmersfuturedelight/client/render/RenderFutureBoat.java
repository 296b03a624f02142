/*
 * Renders this mod's boats by reusing the boat renderer with one of four ModelFutureBoat
 * instances. Bamboo wood selects the raft models, and a chest selects the chest versions. Before
 * each main or multipass render the model field is set for the boat being drawn, and the texture
 * comes from the boat's wood. Every boat passed in is cast to EntityFutureBoat.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.entity.RenderBoat;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelFutureBoat;
import xy177.farmersfuturedelight.common.entity.EntityFutureBoat;

public final class RenderFutureBoat extends RenderBoat {
    /**
     * The two constructor flags are (raft, chest). Each of the four combinations is built once and
     * reused.
     */
    private final ModelFutureBoat boat = new ModelFutureBoat(false, false);
    private final ModelFutureBoat chestBoat = new ModelFutureBoat(false, true);
    private final ModelFutureBoat raft = new ModelFutureBoat(true, false);
    private final ModelFutureBoat chestRaft = new ModelFutureBoat(true, true);

    public RenderFutureBoat(RenderManager renderManager) {
        super(renderManager);
    }

    @Override
    public void func_76986_a(EntityBoat boat, double x, double y, double z, float entityYaw, float partialTicks) {
        // Both render paths read the shared model field, so the model is selected before the
        // superclass draws in either path.
        selectModel((EntityFutureBoat) boat);
        super.func_76986_a(boat, x, y, z, entityYaw, partialTicks);
    }

    @Override
    public void func_188300_b(EntityBoat boat, double x, double y, double z, float entityYaw, float partialTicks) {
        selectModel((EntityFutureBoat) boat);
        super.func_188300_b(boat, x, y, z, entityYaw, partialTicks);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityBoat boat) {
        final EntityFutureBoat futureBoat = (EntityFutureBoat) boat;
        // The wood type picks the texture, choosing the chest version when the boat has a chest.
        return futureBoat.getWood().texture(futureBoat.hasChest());
    }

    private void selectModel(EntityFutureBoat boat) {
        // Only bamboo uses the raft shape. Every other wood uses the boat shape.
        if (boat.getWood() == EntityFutureBoat.Wood.BAMBOO) {
            this.field_76998_a = boat.hasChest() ? this.chestRaft : this.raft;
        } else {
            this.field_76998_a = boat.hasChest() ? this.chestBoat : this.boat;
        }
    }
}
