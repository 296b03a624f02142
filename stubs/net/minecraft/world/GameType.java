// Stand-in for Minecraft 1.12.2's net.minecraft.world.GameType: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

public enum GameType {
    NOT_SET,
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    public boolean func_77145_d() {
        return this == CREATIVE;
    }

    /**
     * Always null; the game gives the mode's name.
     */
    public String func_77149_b() { return null; }  // getName

    public boolean func_77144_e() {
        return this == SURVIVAL || this == ADVENTURE;
    }
}
