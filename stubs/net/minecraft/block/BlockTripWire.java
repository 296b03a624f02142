// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockTripWire: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockTripWire extends Block {
    public BlockTripWire() {
        super(net.minecraft.block.material.Material.field_151594_q);
    }

}
