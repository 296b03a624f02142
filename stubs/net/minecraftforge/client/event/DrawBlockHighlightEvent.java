// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.event.DrawBlockHighlightEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.RayTraceResult;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
public class DrawBlockHighlightEvent extends Event {
    private final EntityPlayer player;
    private final RayTraceResult target;
    private final float partialTicks;

    /**
     * Forge's constructor also takes the RenderGlobal context, so this stub holds only the player,
     * the target and the partial ticks.
     */
    public DrawBlockHighlightEvent(EntityPlayer player, RayTraceResult target, float partialTicks) {
        this.player = player;
        this.target = target;
        this.partialTicks = partialTicks;
    }

    public EntityPlayer getPlayer() {
        return player;
    }

    public RayTraceResult getTarget() {
        return target;
    }

    public float getPartialTicks() {
        return partialTicks;
    }
}
