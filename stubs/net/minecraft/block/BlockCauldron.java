// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockCauldron: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

/**
 * Unlike the real cauldron, nothing here fills or empties it or douses burning entities.
 */
public class BlockCauldron extends Block {
    public static final net.minecraft.block.properties.PropertyInteger field_176591_a = net.minecraft.block.properties.PropertyInteger.func_177719_a("level", 0, 3);

    public BlockCauldron() {
        super(net.minecraft.block.material.Material.field_151573_f);
    }

    @Override
    protected net.minecraft.block.state.BlockStateContainer func_180661_e() {
        return new net.minecraft.block.state.BlockStateContainer(this, field_176591_a);
    }

    @Override
    public net.minecraft.block.state.IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176591_a, meta);
    }

    @Override
    public int func_176201_c(net.minecraft.block.state.IBlockState state) {
        return state.func_177229_b(field_176591_a);
    }

}
