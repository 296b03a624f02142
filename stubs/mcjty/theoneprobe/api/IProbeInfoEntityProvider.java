// Stand-in for The One Probe's mcjty.theoneprobe.api.IProbeInfoEntityProvider: adds entity info to a probe's tooltip. The
// probe's own argument types (mode, info, hit data) are taken as Object.
package mcjty.theoneprobe.api;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public interface IProbeInfoEntityProvider {
    String getID();

    void addProbeEntityInfo(Object mode, Object probeInfo, EntityPlayer player, World world, Entity entity, Object data);
}
