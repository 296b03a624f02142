package xy177.farmersfuturedelight.common;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntityLockableLoot;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;

/**
 * Advancement criteria fired from game code that the coremod patches.
 */
public final class FFDAdvancementEvents {
    private FFDAdvancementEvents() {
    }

    /** A player opens a loot container that is still to be filled: fires its loot table. */
    public static void containerLoot(TileEntityLockableLoot container, EntityPlayer player) {
        // Only a server player can be given a criterion. A container already filled has had its
        // loot table cleared, so it fires nothing.
        if (player instanceof EntityPlayerMP && container.func_184276_b() != null) {
            FFDAdvancements.PLAYER_GENERATES_CONTAINER_LOOT.trigger((EntityPlayerMP) player, container.func_184276_b().toString());
        }
    }
}
