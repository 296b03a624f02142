// Stand-in for Minecraft 1.12.2's net.minecraft.util.EntitySelectors: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

import com.google.common.base.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

public class EntitySelectors {
    public static final Predicate<Entity> field_180132_d = entity -> !(entity instanceof EntityPlayer) || !((EntityPlayer) entity).func_175149_v();
}
