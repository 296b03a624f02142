// Stand-in for Minecraft 1.12.2's net.minecraft.client.multiplayer.PlayerControllerMP: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.multiplayer;

public class PlayerControllerMP {
    /**
     * Always null here; Minecraft returns the current game type.
     */
    public net.minecraft.world.GameType func_178889_l() { return null; }  // getCurrentGameType
    public void func_194338_a(int p0, net.minecraft.item.crafting.IRecipe p1, boolean p2, net.minecraft.entity.player.EntityPlayer p3) { }  // ?
    public void func_78756_a(int p0, int p1) { }  // sendEnchantPacket
    public void func_78761_a(net.minecraft.item.ItemStack p0, int p1) { }  // sendSlotPacket
}
