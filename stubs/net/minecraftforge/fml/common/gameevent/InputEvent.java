// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.gameevent.InputEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class InputEvent extends Event {
    public static class KeyInputEvent extends InputEvent {
    }

    public static class MouseInputEvent extends InputEvent {
    }
}
