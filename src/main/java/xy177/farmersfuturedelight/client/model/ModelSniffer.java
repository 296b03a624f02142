/*
 * Renders a sniffer from named parts and animations loaded through AnimatedEntityModelParts. Every
 * frame it resets the parts, adds head look angles, blends in a walk or search cycle scaled by
 * movement, and then plays the animation for the sniffer's current action before drawing.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;

import xy177.farmersfuturedelight.common.entity.EntitySniffer;

public final class ModelSniffer extends ModelBase {
    private final AnimatedEntityModelParts parts;
    private final AnimatedEntityModelParts.Animation walk;
    private final AnimatedEntityModelParts.Animation search;
    private final AnimatedEntityModelParts.Animation dig;
    private final AnimatedEntityModelParts.Animation sniff;
    private final AnimatedEntityModelParts.Animation sniffSearch;
    private final AnimatedEntityModelParts.Animation rise;
    private final AnimatedEntityModelParts.Animation happy;

    public ModelSniffer(String type) {
        // A "snifflet" type gets a 128-pixel texture; any other type gets 192.
        field_78090_t = field_78089_u = "snifflet".equals(type) ? 128 : 192;
        parts = new AnimatedEntityModelParts(this, "sniffer", type);
        walk = parts.animation("walk");
        search = parts.animation("sniff_search");
        dig = parts.animation("dig");
        sniff = parts.animation("longsniff");
        sniffSearch = parts.animation("sniffsniff");
        rise = parts.animation("stand_up");
        happy = parts.animation("happy");
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale) {
        // A non-EntitySniffer entity makes this cast throw.
        EntitySniffer sniffer = (EntitySniffer) entity;
        // Parts are reset first because head rotation is added to them, not set, so it would
        // otherwise build up between frames.
        parts.reset();
        float partial = ageInTicks - sniffer.field_70173_aa;
        float actionTicks = sniffer.getActionTicks(partial);
        parts.part("head")
                .addRotation(headPitch * 0.017453292f, netHeadYaw * 0.017453292f, 0f);
        // Walk weight saturates quickly: limbSwingAmount 0.005 gives 0.5, and anything from 0.01
        // up gives 1. The SEARCHING action swaps the search cycle in for walk.
        float walkStrength = Math.min(limbSwingAmount * 100f, 1f);
        (sniffer.getAction() == EntitySniffer.Action.SEARCHING ? search : walk)
                .apply(limbSwing * 9f, walkStrength);

        // Each listed action plays at full weight with actionTicks. Any other action adds nothing
        // beyond the walk or search cycle.
        switch (sniffer.getAction()) {
            case SCENTING:
                sniffSearch.apply(actionTicks, 1f);
                break;
            case SNIFFING:
                sniff.apply(actionTicks, 1f);
                break;
            case DIGGING:
                dig.apply(actionTicks, 1f);
                break;
            case RISING:
                rise.apply(actionTicks, 1f);
                break;
            case HAPPY:
                happy.apply(actionTicks, 1f);
                break;
            default:
                break;
        }

        parts.render(scale);
    }
}
