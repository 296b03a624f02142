// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.PlayerCapabilities: what a player's game mode allows.
package net.minecraft.entity.player;

/**
 * Lacks the game's fly and walk speeds.
 */
public class PlayerCapabilities {
    public boolean field_75102_a;
    public boolean field_75100_b;
    public boolean field_75101_c;
    public boolean field_75098_d;
    public boolean field_75099_e = true;
}
