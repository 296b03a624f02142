// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.event.EntityViewRenderEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event {
    public static class FogColors extends EntityViewRenderEvent {
    }

    public static class RenderFogEvent extends EntityViewRenderEvent {
    }
}
