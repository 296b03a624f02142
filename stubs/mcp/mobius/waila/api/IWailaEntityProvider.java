// Stand-in for Waila/Hwyla's mcp.mobius.waila.api.IWailaEntityProvider: an entity's tooltip body. Waila's own accessor and
// config types are taken as Object.
package mcp.mobius.waila.api;

import java.util.List;

import net.minecraft.entity.Entity;

public interface IWailaEntityProvider {
    List<String> getWailaBody(Entity entity, List<String> currenttip, Object accessor, Object config);
}
