// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.client.CPacketEntityAction: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.play.client;

public class CPacketEntityAction implements net.minecraft.network.Packet<Object> {
    private final int field_149517_a;  // entityID
    private final Action field_149515_b;  // action

    public CPacketEntityAction(net.minecraft.entity.Entity entity, Action action) {
        this.field_149517_a = entity.func_145782_y();
        this.field_149515_b = action;
    }

    public Action func_180764_b() {  // getAction
        return field_149515_b;
    }

    public static enum Action {
        START_SNEAKING, STOP_SNEAKING, STOP_SLEEPING, START_SPRINTING, STOP_SPRINTING, START_RIDING_JUMP, STOP_RIDING_JUMP, OPEN_INVENTORY, START_FALL_FLYING
    }
}
