// Stand-in for Minecraft 1.12.2's net.minecraft.world.BossInfoServer: a boss bar and the players who see it (nothing is sent).
package net.minecraft.world;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;

public class BossInfoServer extends BossInfo {
    private final Set<EntityPlayerMP> players = new LinkedHashSet<>();
    private boolean visible = true;

    public BossInfoServer(ITextComponent name, Color color, Overlay overlay) {
        super(java.util.UUID.randomUUID(), name, color, overlay);
    }

    public void func_186760_a(EntityPlayerMP player) {
        players.add(player);
    }

    public void func_186761_b(EntityPlayerMP player) {
        players.remove(player);
    }

    public void func_186758_d(boolean visible) {
        this.visible = visible;
    }
}
