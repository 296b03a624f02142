// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.BlockRendererDispatcher: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

public class BlockRendererDispatcher {
    public boolean func_175018_a(net.minecraft.block.state.IBlockState p0, net.minecraft.util.math.BlockPos p1, net.minecraft.world.IBlockAccess p2, net.minecraft.client.renderer.BufferBuilder p3) { return false; }  // renderBlock
    /**
     * Always null, unlike Minecraft.
     */
    public net.minecraft.client.renderer.block.model.IBakedModel func_184389_a(net.minecraft.block.state.IBlockState p0) { return null; }  // getModelForState
}
