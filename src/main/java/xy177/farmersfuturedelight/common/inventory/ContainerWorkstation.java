/*
 * Base for the workstation containers. After the normal click handling on the server, it pushes
 * the stacks of the first workstationSlots slots to the clicking player, one slot packet per slot
 * under this window id. The smithing table passes 4 and the stonecutter 2.
 */
package xy177.farmersfuturedelight.common.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.SPacketSetSlot;

public abstract class ContainerWorkstation extends Container {
    /**
     * Slots 0 to workstationSlots − 1 must be the workstation's own slots, since exactly that
     * leading range is resent.
     */
    private final int workstationSlots;

    protected ContainerWorkstation(int workstationSlots) {
        this.workstationSlots = workstationSlots;
    }

    @Override
    public ItemStack func_184996_a(int slotId, int dragType, ClickType clickType, EntityPlayer player) {
        ItemStack result = super.func_184996_a(slotId, dragType, clickType, player);
        // Resend the workstation slots so the client stays in sync after every click
        if (player instanceof EntityPlayerMP) {
            EntityPlayerMP serverPlayer = (EntityPlayerMP) player;
            for (int i = 0; i < this.workstationSlots; i++) {
                serverPlayer.field_71135_a.func_147359_a(new SPacketSetSlot(
                        this.field_75152_c,
                        i,
                        this.field_75151_b.get(i).func_75211_c()));
            }
        }
        return result;
    }
}
