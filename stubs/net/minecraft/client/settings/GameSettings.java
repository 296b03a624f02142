// Stand-in for Minecraft 1.12.2's net.minecraft.client.settings.GameSettings: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.settings;

public class GameSettings {
    public net.minecraft.client.settings.KeyBinding field_74310_D = new KeyBinding("key.chat", 20, "key.categories.multiplayer");  // keyBindChat
    public net.minecraft.client.settings.KeyBinding field_74311_E = new KeyBinding("key.sneak", 42, "key.categories.movement");  // keyBindSneak
    public net.minecraft.client.settings.KeyBinding field_151444_V = new KeyBinding("key.sprint", 29, "key.categories.movement");  // keyBindSprint
    public net.minecraft.client.settings.KeyBinding field_74323_J = new KeyBinding("key.command", 53, "key.categories.multiplayer");  // keyBindCommand
    public boolean field_151455_aw;  // forceUnicodeFont
}
