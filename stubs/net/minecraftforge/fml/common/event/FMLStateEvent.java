// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.event.FMLStateEvent: a lifecycle event of the loading mods.
package net.minecraftforge.fml.common.event;

import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

public abstract class FMLStateEvent {
    public Side getSide() {
        return FMLCommonHandler.instance().getSide();
    }
}
