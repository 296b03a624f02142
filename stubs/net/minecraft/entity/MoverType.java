// Stand-in for Minecraft 1.12.2's net.minecraft.entity.MoverType: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
