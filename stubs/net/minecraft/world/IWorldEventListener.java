// Stand-in for Minecraft 1.12.2's net.minecraft.world.IWorldEventListener: told of a world's block updates, sounds, particles and events.
package net.minecraft.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;

/**
 * Every method here has an empty default body, so a listener may override only some; the game's
 * interface declares them all abstract.
 */
public interface IWorldEventListener {
    default void func_184376_a(World world, BlockPos pos, IBlockState oldState, IBlockState newState, int flags) { }  // notifyBlockUpdate

    default void func_174959_b(BlockPos pos) { }  // notifyLightSet

    default void func_147585_a(int p0, int p1, int p2, int p3, int p4, int p5) { }  // markBlockRangeForRenderUpdate

    default void func_184375_a(EntityPlayer player, SoundEvent sound, SoundCategory category, double x, double y, double z, float volume, float pitch) { }  // playSoundToAllNearExcept

    default void func_184377_a(SoundEvent sound, BlockPos pos) { }  // playRecord

    default void func_180442_a(int particleID, boolean ignoreRange, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) { }  // spawnParticle

    default void func_190570_a(int id, boolean ignoreRange, boolean minimiseParticleLevel, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) { }  // spawnParticle

    default void func_72703_a(Entity entity) { }  // onEntityAdded

    default void func_72709_b(Entity entity) { }  // onEntityRemoved

    default void func_180440_a(int soundID, BlockPos pos, int data) { }  // broadcastSound

    default void func_180439_a(EntityPlayer player, int type, BlockPos pos, int data) { }  // playEvent

    default void func_180441_b(int breakerId, BlockPos pos, int progress) { }  // sendBlockBreakProgress
}
