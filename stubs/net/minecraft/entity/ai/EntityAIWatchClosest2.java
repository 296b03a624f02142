// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIWatchClosest2: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

public class EntityAIWatchClosest2 extends EntityAIWatchClosest {
}
