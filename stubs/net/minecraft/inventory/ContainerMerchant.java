// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.ContainerMerchant: only what the mod calls, doing the least that lets it run.
package net.minecraft.inventory;

public class ContainerMerchant extends Container {
    private final net.minecraft.entity.IMerchant field_75178_e;
    private final InventoryMerchant field_75176_f;

    /** Slots 0 and 1 take the payment, 2 gives the result, 3 to 38 are the player's inventory with the hotbar last. */
    public ContainerMerchant(net.minecraft.entity.player.InventoryPlayer playerInventory, net.minecraft.entity.IMerchant merchant, net.minecraft.world.World world) {
        this.field_75178_e = merchant;
        this.field_75176_f = new InventoryMerchant(playerInventory.field_70458_d, merchant);
        for (int i = 0; i < 3; i++) func_75146_a(new Slot(field_75176_f, i, 0, 0));
        for (int i = 9; i < 36; i++) func_75146_a(new Slot(playerInventory, i, 0, 0));
        for (int i = 0; i < 9; i++) func_75146_a(new Slot(playerInventory, i, 0, 0));
    }

    public InventoryMerchant func_75174_d() {  // getMerchantInventory
        return field_75176_f;
    }

    public void func_75175_c(int p0) { field_75176_f.func_70471_c(p0); }  // setCurrentRecipeIndex
    /**
     * Always true here; the game allows this only while the player is the merchant's customer.
     */
    public boolean func_75145_c(net.minecraft.entity.player.EntityPlayer player) {
        return true;
    }
}
