// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.FMLCommonHandler: the running side and server.
package net.minecraftforge.fml.common;

import net.minecraft.util.datafix.DataFixer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private Side side = Side.SERVER;
    private MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public Side getSide() {
        return side;
    }

    public Side getEffectiveSide() {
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
}
