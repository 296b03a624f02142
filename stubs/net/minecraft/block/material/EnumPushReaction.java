// Stand-in for Minecraft 1.12.2's net.minecraft.block.material.EnumPushReaction: only what the mod calls, doing the least that lets it run.
package net.minecraft.block.material;

public enum EnumPushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY
}
