// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.RenderGlobal: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

public class RenderGlobal {
    public net.minecraft.client.renderer.ViewFrustum field_175008_n;  // viewFrustum
    public void func_110549_a(net.minecraft.client.resources.IResourceManager p0) { }  // onResourceManagerReload
    /**
     * Ignores the range; the game marks the covered render chunks for rebuilding.
     */
    public void func_147585_a(int p0, int p1, int p2, int p3, int p4, int p5) { }  // markBlockRangeForRenderUpdate
    public void func_174959_b(net.minecraft.util.math.BlockPos p0) { }  // notifyLightSet
    public void func_180439_a(net.minecraft.entity.player.EntityPlayer p0, int p1, net.minecraft.util.math.BlockPos p2, int p3) { }  // playEvent
    public void func_180440_a(int p0, net.minecraft.util.math.BlockPos p1, int p2) { }  // broadcastSound
    public void func_180441_b(int p0, net.minecraft.util.math.BlockPos p1, int p2) { }  // sendBlockBreakProgress
    public void func_180442_a(int p0, boolean p1, double p2, double p3, double p4, double p5, double p6, double p7, int[] p8) { }  // spawnParticle
    public void func_184375_a(net.minecraft.entity.player.EntityPlayer p0, net.minecraft.util.SoundEvent p1, net.minecraft.util.SoundCategory p2, double p3, double p4, double p5, float p6, float p7) { }  // playSoundToAllNearExcept
    public void func_184376_a(net.minecraft.world.World p0, net.minecraft.util.math.BlockPos p1, net.minecraft.block.state.IBlockState p2, net.minecraft.block.state.IBlockState p3, int p4) { }  // notifyBlockUpdate
    public void func_184377_a(net.minecraft.util.SoundEvent p0, net.minecraft.util.math.BlockPos p1) { }  // playRecord
    /**
     * Always reports pending chunk updates, whereas the game's method returns true once its chunk
     * update queue and render dispatcher are both empty.
     */
    public boolean func_184384_n() { return false; }  // hasNoChunkUpdates
    public static void func_189697_a(net.minecraft.util.math.AxisAlignedBB p0, float p1, float p2, float p3, float p4) { }  // drawSelectionBoundingBox
    public void func_190570_a(int p0, boolean p1, boolean p2, double p3, double p4, double p5, double p6, double p7, double p8, int[] p9) { }  // spawnParticle
    public void func_72703_a(net.minecraft.entity.Entity p0) { }  // onEntityAdded
    public void func_72709_b(net.minecraft.entity.Entity p0) { }  // onEntityRemoved
}
