package xy177.farmersfuturedelight.common;

import net.minecraft.entity.item.EntityBoat;

/**
 * Boats over a bubble column at the surface: an upward column lifts the boat, a whirlpool pulls it
 * down.
 */
public final class FFDBubbleColumnEvents {
    private FFDBubbleColumnEvents() {
    }

    public static void touchBoat(EntityBoat boat, boolean drag) {
        // Drag takes 0.03 per call down to -0.3; lift adds 0.06 up to 0.7. For example, 0.68 lifts
        // to 0.7.
        boat.field_70181_x = drag ? Math.max(-0.3D, boat.field_70181_x - 0.03D) : Math.min(0.7D, boat.field_70181_x + 0.06D);
        // Cleared so a boat thrown up by the column takes no fall damage coming down.
        boat.field_70143_R = 0.0F;
    }
}
