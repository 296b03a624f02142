// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.MobSpawnerBaseLogic: a mob spawner's logic (only named by Forge's
// spawn events here).
package net.minecraft.tileentity;

public abstract class MobSpawnerBaseLogic {
}
