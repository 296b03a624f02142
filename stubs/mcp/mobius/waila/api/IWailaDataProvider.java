// Stand-in for Waila/Hwyla's mcp.mobius.waila.api.IWailaDataProvider: a block's tooltip body and the server data it reads.
// Waila's own accessor and config types are taken as Object.
package mcp.mobius.waila.api;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public interface IWailaDataProvider {
    List<String> getWailaBody(ItemStack itemStack, List<String> tooltip, Object accessor, Object config);

    NBTTagCompound getNBTData(EntityPlayerMP player, TileEntity te, NBTTagCompound tag, World world, BlockPos pos);
}
