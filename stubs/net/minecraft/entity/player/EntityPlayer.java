// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.EntityPlayer: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;

public class EntityPlayer extends EntityLivingBase {
    public static enum SleepResult {
    }
}
