// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityCreeper: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

public class EntityCreeper extends EntityMob {
}
