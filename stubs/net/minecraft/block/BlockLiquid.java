// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockLiquid: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public abstract class BlockLiquid extends Block {
    public static final net.minecraft.block.properties.PropertyInteger field_176367_b = net.minecraft.block.properties.PropertyInteger.func_177719_a("level", 0, 15);

    protected BlockLiquid(net.minecraft.block.material.Material material) {
        super(material);
    }

    /**
     * Always false and changes nothing. Minecraft's version turns lava touching water into
     * obsidian or cobblestone and returns true when it does.
     */
    public boolean func_176365_e(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState state) {
        return false;
    }

    @Override
    protected net.minecraft.block.state.BlockStateContainer func_180661_e() {
        return new net.minecraft.block.state.BlockStateContainer(this, field_176367_b);
    }

    @Override
    public net.minecraft.block.state.IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176367_b, meta);
    }

    @Override
    public int func_176201_c(net.minecraft.block.state.IBlockState state) {
        return state.func_177229_b(field_176367_b);
    }

    @Override
    public boolean func_149662_c(net.minecraft.block.state.IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(net.minecraft.block.state.IBlockState state) {
        return false;
    }

    @Override
    public net.minecraft.util.math.AxisAlignedBB func_180646_a(net.minecraft.block.state.IBlockState state, net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos) {
        return field_185506_k;
    }

    @Override
    public net.minecraft.block.state.BlockFaceShape func_193383_a(net.minecraft.world.IBlockAccess world, net.minecraft.block.state.IBlockState state, net.minecraft.util.math.BlockPos pos, net.minecraft.util.EnumFacing face) {
        return net.minecraft.block.state.BlockFaceShape.UNDEFINED;
    }

    @Override
    public boolean func_176200_f(net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos) {
        return true;
    }
}
