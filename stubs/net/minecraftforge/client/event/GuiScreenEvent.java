// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.event.GuiScreenEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class GuiScreenEvent extends Event {
    public static class ActionPerformedEvent extends GuiScreenEvent {
    }

    public static class DrawScreenEvent extends GuiScreenEvent {
    }

    public static class InitGuiEvent extends GuiScreenEvent {
    }

    public static class KeyboardInputEvent extends GuiScreenEvent {
    }

    public static class MouseInputEvent extends GuiScreenEvent {
    }
}
