// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.event.RenderLivingEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.event;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderLivingEvent<T extends EntityLivingBase> extends Event {
    public static class Post<T extends EntityLivingBase> extends RenderLivingEvent<T> {
    }

    public static class Pre<T extends EntityLivingBase> extends RenderLivingEvent<T> {
    }
}
