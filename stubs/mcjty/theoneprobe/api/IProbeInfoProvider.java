// Stand-in for The One Probe's mcjty.theoneprobe.api.IProbeInfoProvider: adds block info to a probe's tooltip. The probe's
// own argument types (mode, info, hit data) are taken as Object.
package mcjty.theoneprobe.api;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public interface IProbeInfoProvider {
    String getID();

    void addProbeInfo(Object mode, Object probeInfo, EntityPlayer player, World world, IBlockState blockState, Object data);
}
