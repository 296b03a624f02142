// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockButton: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public abstract class BlockButton extends Block {
    /**
     * The wooden flag is ignored; Minecraft uses it for press time and arrows.
     */
    protected BlockButton(boolean wooden) {
        super(net.minecraft.block.material.Material.field_151594_q);
    }


    protected abstract void func_185615_a(net.minecraft.entity.player.EntityPlayer player, net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos);

    protected abstract void func_185617_b(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos);
}
