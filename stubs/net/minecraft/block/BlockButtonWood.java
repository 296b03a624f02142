// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockButtonWood: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockButtonWood extends BlockButton {
    public BlockButtonWood() {
        super(true);
    }


    /**
     * Neither click method plays a sound here, unlike Minecraft.
     */
    @Override
    protected void func_185615_a(net.minecraft.entity.player.EntityPlayer player, net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos) {
    }

    @Override
    protected void func_185617_b(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos) {
    }
}
