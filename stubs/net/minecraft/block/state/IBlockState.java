// Stand-in for Minecraft 1.12.2's net.minecraft.block.state.IBlockState: a block with one value for each of its properties.
package net.minecraft.block.state;

import java.util.Collection;
import java.util.List;

import com.google.common.collect.ImmutableMap;
import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public interface IBlockState {
    Block func_177230_c();

    Collection<IProperty<?>> func_177227_a();

    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);

    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

    <T extends Comparable<T>> IBlockState func_177231_a(IProperty<T> property);

    ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b();

    default Material func_185904_a() {
        return func_177230_c().func_149688_o(this);
    }

    default int func_185891_c() {
        return func_177230_c().func_149717_k(this);
    }

    default int func_185889_a(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_185484_c(this, world, pos);
    }

    default AxisAlignedBB func_185890_d(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_180646_a(this, world, pos);
    }

    default AxisAlignedBB func_185900_c(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_185496_a(this, world, pos);
    }

    default AxisAlignedBB func_185918_c(World world, BlockPos pos) {
        return func_177230_c().func_180640_a(this, world, pos);
    }

    default boolean func_185896_q() {
        return func_177230_c().func_185481_k(this);
    }

    default boolean func_185897_m() {
        return func_177230_c().func_149744_f(this);
    }

    default IBlockState func_185899_b(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_176221_a(this, world, pos);
    }

    default EnumBlockRenderType func_185901_i() {
        return func_177230_c().func_149645_b(this);
    }

    default IBlockState func_185902_a(Mirror mirror) {
        return func_177230_c().func_185471_a(this, mirror);
    }

    default IBlockState func_185907_a(Rotation rotation) {
        return func_177230_c().func_185499_a(this, rotation);
    }

    default void func_185908_a(World world, BlockPos pos, AxisAlignedBB box, List<AxisAlignedBB> boxes, Entity entity, boolean actualState) {
        func_177230_c().func_185477_a(this, world, pos, box, boxes, entity, actualState);
    }

    default MapColor func_185909_g(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_180659_g(this, world, pos);
    }

    default boolean func_185915_l() {
        return func_177230_c().func_149721_r(this);
    }

    default boolean func_185917_h() {
        return func_177230_c().func_149686_d(this);
    }

    default boolean func_185914_p() {
        return func_177230_c().func_149662_c(this);
    }

    default void func_189546_a(World world, BlockPos pos, Block block, BlockPos fromPos) {
        func_177230_c().func_189540_a(this, world, pos, block, fromPos);
    }

    default boolean func_189884_a(Entity entity) {
        return func_177230_c().func_189872_a(this, entity);
    }

    default boolean func_191058_s() {
        return func_177230_c().func_176214_u(this);
    }

    default Vec3d func_191059_e(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_190949_e(this, world, pos);
    }

    default BlockFaceShape func_193401_d(IBlockAccess world, BlockPos pos, EnumFacing facing) {
        return func_177230_c().func_193383_a(world, this, pos, facing);
    }

    default int getLightValue(IBlockAccess world, BlockPos pos) {
        return func_177230_c().getLightValue(this, world, pos);
    }

    default int getLightOpacity(IBlockAccess world, BlockPos pos) {
        return func_177230_c().getLightOpacity(this, world, pos);
    }

    default boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_177230_c().isSideSolid(this, world, pos, side);
    }
}
