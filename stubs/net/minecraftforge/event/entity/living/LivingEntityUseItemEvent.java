// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.living.LivingEntityUseItemEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity.living;

public class LivingEntityUseItemEvent extends LivingEvent {
    public static class Finish extends LivingEntityUseItemEvent {
    }
}
