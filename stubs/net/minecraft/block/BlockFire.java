// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockFire: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

import net.minecraft.block.properties.PropertyBool;

/**
 * Unlike real fire, this stub has no age property and defines no tick logic for spreading or
 * burning out.
 */
public class BlockFire extends Block {
    public static final PropertyBool field_176545_N = PropertyBool.func_177716_a("north");
    public static final PropertyBool field_176546_O = PropertyBool.func_177716_a("east");
    public static final PropertyBool field_176541_P = PropertyBool.func_177716_a("south");
    public static final PropertyBool field_176539_Q = PropertyBool.func_177716_a("west");
    public static final PropertyBool field_176542_R = PropertyBool.func_177716_a("up");
    public BlockFire() {
        super(net.minecraft.block.material.Material.field_151581_o);
    }


    public boolean canCatchFire(net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos, net.minecraft.util.EnumFacing face) {
        return world.func_180495_p(pos).func_177230_c().isFlammable(world, pos, face);
    }

    @Override
    public boolean isBurning(net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos) {
        return true;
    }
}
