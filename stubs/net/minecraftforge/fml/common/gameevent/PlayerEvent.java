// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.gameevent.PlayerEvent: FML's events about a player
// joining, leaving, respawning or changing dimension.
package net.minecraftforge.fml.common.gameevent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Event;

public class PlayerEvent extends Event {
    public final EntityPlayer player;

    private PlayerEvent(EntityPlayer player) {
        this.player = player;
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        public final int fromDim;
        public final int toDim;

        public PlayerChangedDimensionEvent(EntityPlayer player, int fromDim, int toDim) {
            super(player);
            this.fromDim = fromDim;
            this.toDim = toDim;
        }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(EntityPlayer player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(EntityPlayer player) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        private final boolean endConquered;

        public PlayerRespawnEvent(EntityPlayer player, boolean endConquered) {
            super(player);
            this.endConquered = endConquered;
        }

        public boolean isEndConquered() {
            return endConquered;
        }
    }

    public static class ItemCraftedEvent extends PlayerEvent {
        public final net.minecraft.item.ItemStack crafting;
        public final net.minecraft.inventory.IInventory craftMatrix;

        public ItemCraftedEvent(EntityPlayer player, net.minecraft.item.ItemStack crafting, net.minecraft.inventory.IInventory craftMatrix) {
            super(player);
            this.crafting = crafting;
            this.craftMatrix = craftMatrix;
        }
    }

    public static class ItemSmeltedEvent extends PlayerEvent {
        public final net.minecraft.item.ItemStack smelting;

        public ItemSmeltedEvent(EntityPlayer player, net.minecraft.item.ItemStack smelting) {
            super(player);
            this.smelting = smelting;
        }
    }
}
