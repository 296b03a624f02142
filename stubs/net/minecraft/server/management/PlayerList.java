// Stand-in for Minecraft 1.12.2's net.minecraft.server.management.PlayerList: the players on the server (none join the
// stand-in's dedicated server from outside; a test may add one).
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerList {
    private final List<EntityPlayerMP> playerEntityList = new ArrayList<>();

    public List<EntityPlayerMP> func_181057_v() {
        return playerEntityList;
    }

    /** Moves the player to the dimension's world, where the teleporter places it. */
    public void transferPlayerToDimension(EntityPlayerMP player, int dimension, net.minecraftforge.common.util.ITeleporter teleporter) {
        net.minecraft.world.World target = player.func_184102_h().func_71218_a(dimension);
        player.field_71093_bK = dimension;
        // The player is not moved between the worlds' entity lists, as the game does.
        player.field_70170_p = target;
        teleporter.placeEntity(target, player, player.field_70177_z);
    }

    public EntityPlayerMP func_152612_a(String username) {
        for (EntityPlayerMP player : playerEntityList) {
            if (player.func_70005_c_().equalsIgnoreCase(username)) return player;
        }
        return null;
    }

    public EntityPlayerMP func_177451_a(java.util.UUID uuid) {
        for (EntityPlayerMP player : playerEntityList) {
            if (player.func_110124_au().equals(uuid)) return player;
        }
        return null;
    }
}
