// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityMob: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityCreature;

public class EntityMob extends EntityCreature {
}
