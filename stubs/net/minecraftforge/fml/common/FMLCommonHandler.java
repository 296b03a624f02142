// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.FMLCommonHandler: the running side and server.
package net.minecraftforge.fml.common;

import net.minecraft.util.datafix.DataFixer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    /**
     * SERVER until setSide is called; Forge takes the side from the launch.
     */
    private Side side = Side.SERVER;
    private MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public Side getSide() {
        return side;
    }

    public Side getEffectiveSide() {
        // Returns the stored side; Forge judges by the calling thread instead.
        return side;
    }

    public void setSide(Side side) {
        this.side = side;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }

    public void setMinecraftServerInstance(MinecraftServer server) {
        this.server = server;
    }

    private final DataFixer dataFixer = new DataFixer();

    public DataFixer getDataFixer() {
        return dataFixer;
    }

    public void firePlayerCraftingEvent(net.minecraft.entity.player.EntityPlayer player, net.minecraft.item.ItemStack crafted, net.minecraft.inventory.IInventory craftMatrix) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.fml.common.gameevent.PlayerEvent.ItemCraftedEvent(player, crafted, craftMatrix));
    }

    public void firePlayerSmeltedEvent(net.minecraft.entity.player.EntityPlayer player, net.minecraft.item.ItemStack smelted) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.fml.common.gameevent.PlayerEvent.ItemSmeltedEvent(player, smelted));
    }
}
