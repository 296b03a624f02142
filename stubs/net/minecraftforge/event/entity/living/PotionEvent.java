// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.entity.living.PotionEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.entity.living;

public class PotionEvent extends LivingEvent {
    public static class PotionAddedEvent extends PotionEvent {
    }

    public static class PotionExpiryEvent extends PotionEvent {
    }

    public static class PotionRemoveEvent extends PotionEvent {
    }
}
