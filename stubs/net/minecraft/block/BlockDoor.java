// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockDoor: a two-block door with its facing, hinge, open, powered and half properties.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;

/**
 * Unlike the real door, this stub packs no state into metadata and has no right-click or redstone
 * opening.
 */
public class BlockDoor extends Block {
    public static final PropertyDirection field_176520_a = BlockHorizontal.field_185512_D;
    public static final PropertyBool field_176519_b = PropertyBool.func_177716_a("open");
    public static final PropertyEnum<EnumHingePosition> field_176521_M = PropertyEnum.func_177709_a("hinge", EnumHingePosition.class);
    public static final PropertyBool field_176522_N = PropertyBool.func_177716_a("powered");
    public static final PropertyEnum<EnumDoorHalf> field_176523_O = PropertyEnum.func_177709_a("half", EnumDoorHalf.class);

    protected BlockDoor(Material material) {
        super(material);
        presetDefault(field_176519_b, false, field_176521_M, EnumHingePosition.LEFT, field_176522_N, false, field_176523_O, EnumDoorHalf.LOWER);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176523_O, field_176520_a, field_176519_b, field_176521_M, field_176522_N);
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public static enum EnumDoorHalf implements IStringSerializable {
        UPPER,
        LOWER;

        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String toString() {
            return func_176610_l();
        }
    }

    public static enum EnumHingePosition implements IStringSerializable {
        LEFT,
        RIGHT;

        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String toString() {
            return func_176610_l();
        }
    }

    @Override
    public boolean func_176196_c(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos) {
        if (pos.func_177956_o() >= world.func_72800_K() - 1) return false;
        net.minecraft.util.math.BlockPos below = pos.func_177977_b();
        return world.func_180495_p(below).isSideSolid(world, below, EnumFacing.UP) && super.func_176196_c(world, pos) && super.func_176196_c(world, pos.func_177984_a());
    }

    /**
     * The real door writes the open flag only into the lower half, compares against that half, and
     * plays the open or close sound, but this stub writes both halves, compares the half it is
     * given, and plays no sound.
     */
    public void func_176512_a(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, boolean open) {
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() != this || state.func_177229_b(field_176519_b) == open) return;
        world.func_180501_a(pos, state.func_177226_a(field_176519_b, open), 10);
        net.minecraft.util.math.BlockPos other = state.func_177229_b(field_176523_O) == EnumDoorHalf.LOWER ? pos.func_177984_a() : pos.func_177977_b();
        IBlockState otherState = world.func_180495_p(other);
        if (otherState.func_177230_c() == this) world.func_180501_a(other, otherState.func_177226_a(field_176519_b, open), 10);
    }
}
