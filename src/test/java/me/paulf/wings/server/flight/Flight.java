package me.paulf.wings.server.flight;

/** Test double of the Wings flight state that FFDWingsCompat reads by reflection. */
public final class Flight {
    public float flyingAmount;

    /**
     * Always false. A test sets flyingAmount instead.
     */
    public boolean isFlying() {
        return false;
    }

    /**
     * Ignores delta and returns the stored amount.
     */
    public float getFlyingAmount(float delta) {
        return flyingAmount;
    }
}
