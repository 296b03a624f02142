// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.network.IGuiHandler: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.network;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public interface IGuiHandler {
    Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z);

    Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z);
}
