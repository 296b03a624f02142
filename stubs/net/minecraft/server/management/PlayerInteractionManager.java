// Stand-in for Minecraft 1.12.2's net.minecraft.server.management.PlayerInteractionManager: a server player's game mode.
package net.minecraft.server.management;

import net.minecraft.world.GameType;

public class PlayerInteractionManager {
    private GameType gameType = GameType.NOT_SET;

    public void func_73076_a(GameType type) {
        gameType = type;
    }

    public GameType func_73081_b() {
        return gameType;
    }

    public boolean func_73083_d() {
        return gameType.func_77145_d();
    }
}
