// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.gameevent.TickEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.relauncher.Side;

public class TickEvent extends Event {
    public final Side side;
    public final Phase phase;

    public TickEvent(Side side, Phase phase) {
        this.side = side;
        this.phase = phase;
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(Side.CLIENT, phase);
        }
    }

    public static enum Phase {
        START, END;
    }

    public static class PlayerTickEvent extends TickEvent {
        public final net.minecraft.entity.player.EntityPlayer player;

        /**
         * Forge's PlayerTickEvent constructor takes only phase and player and derives the side
         * from the player's world; here the caller passes the side, which can disagree with the
         * player.
         */
        public PlayerTickEvent(Side side, Phase phase, net.minecraft.entity.player.EntityPlayer player) {
            super(side, phase);
            this.player = player;
        }
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(Side.SERVER, phase);
        }
    }

    public static class WorldTickEvent extends TickEvent {
        public final net.minecraft.world.World world;

        public WorldTickEvent(Side side, Phase phase, net.minecraft.world.World world) {
            super(side, phase);
            this.world = world;
        }
    }
}
