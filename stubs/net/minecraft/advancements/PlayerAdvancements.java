// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.PlayerAdvancements: a player's granted criteria.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerAdvancements {
    private final EntityPlayerMP player;
    private final Set<String> granted = new LinkedHashSet<>();

    public PlayerAdvancements(EntityPlayerMP player) {
        this.player = player;
    }

    public boolean func_192750_a(Advancement advancement, String criterionName) {
        // Only records the pair; Minecraft also grants rewards on completion.
        return granted.add(advancement.func_192067_g() + "#" + criterionName);
    }
}
