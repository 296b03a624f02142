// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityFallingBlock: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.world.World;
import net.minecraft.entity.Entity;

public class EntityFallingBlock extends Entity {
    public EntityFallingBlock(World world) {
        super(world);
    }

    private net.minecraft.block.state.IBlockState fallTile;

    public EntityFallingBlock(World world, double x, double y, double z, net.minecraft.block.state.IBlockState fallingBlockState) {
        this(world);
        this.fallTile = fallingBlockState;
        func_70107_b(x, y, z);
    }

    public net.minecraft.block.state.IBlockState func_175131_l() {
        return fallTile;
    }

    public int field_145812_b;
    public boolean field_145813_c = true;
}
