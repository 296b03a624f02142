// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockBasePressurePlate: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public abstract class BlockBasePressurePlate extends Block {
    protected BlockBasePressurePlate(net.minecraft.block.material.Material material) {
        super(material);
    }

    protected BlockBasePressurePlate(net.minecraft.block.material.Material material, net.minecraft.block.material.MapColor color) {
        super(material, color);
    }


    protected abstract void func_185507_b(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos);

    protected abstract void func_185508_c(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos);
}
