// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAITarget: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

public class EntityAITarget extends EntityAIBase {
}
