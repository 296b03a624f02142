// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIWander: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

public class EntityAIWander extends EntityAIBase {
}
