package me.paulf.wings.server.flight;

import net.minecraft.entity.player.EntityPlayer;

/** Test double of the Wings class that FFDWingsCompat reads by reflection: every player's flight. */
public final class Flights {
    public static Flight flight;

    /**
     * Every player shares the one static flight, which is null until a test sets it.
     */
    public static Flight get(EntityPlayer player) {
        return flight;
    }
}
