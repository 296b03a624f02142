// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.storage.ExtendedBlockStorage: one 16-block-high section of a chunk,
// its block states and light.
package net.minecraft.world.chunk.storage;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;

public class ExtendedBlockStorage {
    private final int yBase;
    private int blockRefCount;
    private final BlockStateContainer data = new BlockStateContainer();
    private final NibbleArray blockLight = new NibbleArray();
    private final NibbleArray skyLight;

    public ExtendedBlockStorage(int y, boolean storeSkylight) {
        this.yBase = y;
        this.skyLight = storeSkylight ? new NibbleArray() : null;
    }

    public IBlockState func_177485_a(int x, int y, int z) {
        return data.func_186016_a(x, y, z);
    }

    public void func_177484_a(int x, int y, int z, IBlockState state) {
        // This stub counts blocks by non-air material, while Minecraft counts blocks that are not
        // the air block and also counts randomly ticking ones.
        boolean before = data.func_186016_a(x, y, z).func_185904_a() != Material.field_151579_a;
        boolean after = state.func_185904_a() != Material.field_151579_a;
        data.func_186013_a(x, y, z, state);
        blockRefCount += (after ? 1 : 0) - (before ? 1 : 0);
    }

    public boolean func_76663_a() {
        return blockRefCount == 0;
    }

    public int func_76662_d() {
        return yBase;
    }

    public BlockStateContainer func_186049_g() {
        return data;
    }

    public int func_76670_c(int x, int y, int z) {
        // Without sky light this stub gives 0, while Minecraft's reads the array with no null
        // check.
        return skyLight == null ? 0 : skyLight.func_76582_a(x, y, z);
    }

    public void func_76657_c(int x, int y, int z, int value) {
        skyLight.func_76581_a(x, y, z, value);
    }

    public int func_76674_d(int x, int y, int z) {
        return blockLight.func_76582_a(x, y, z);
    }

    public void func_76677_d(int x, int y, int z, int value) {
        blockLight.func_76581_a(x, y, z, value);
    }

    public NibbleArray func_76661_k() {
        return blockLight;
    }

    public NibbleArray func_76671_l() {
        return skyLight;
    }
}
