/*
 * Extends vanilla stairs with a waterlogged flag and passes water handling to WaterloggedBlockApi.
 * Placement reads water at the position, neighbour changes and ticks keep the fluid moving, and
 * breaking or explosions put the water back. The flag lives in metadata bit 8, above the bits
 * BlockStairs encodes. Rendering uses the base layer, plus the translucent layer while
 * waterlogged.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockStairs;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;

public class BlockFutureStairs extends BlockStairs implements IWaterloggableBlock {
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");

    public BlockFutureStairs(String name, IBlockState modelState, SoundType sound) {
        // Defaults to hardness 3.5, resistance 2.0 and a pickaxe at level 0.
        this(name, modelState, sound, 3.5F, 2.0F, "pickaxe");
    }

    public BlockFutureStairs(String name, IBlockState modelState, SoundType sound, float hardness, float resistance, String harvestTool) {
        super(modelState);
        this.field_149783_u = true;
        this.setRegistryName("farmers_future_delight", name);
        this.func_149663_c("farmers_future_delight." + name);
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(hardness);
        this.func_149752_b(resistance);
        this.func_149672_a(sound);
        setHarvestLevel(harvestTool, 0);
        // Placed stairs start dry; func_180642_a sets the real value.
        this.func_180632_j(this.func_176223_P().func_177226_a(WATERLOGGED, false));
    }

    public boolean doesSideBlockChestOpening(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // Stairs never block chest opening, whatever their shape.
        return false;
    }

    protected BlockStateContainer func_180661_e() {
        // The three inherited stair properties plus WATERLOGGED, with the extended properties
        // WaterloggedBlockApi fills in.
        return new ExtendedBlockState(
                this,
                new IProperty[]{field_176309_a, field_176308_b, field_176310_M, WATERLOGGED},
                WaterloggedBlockApi.extendedProperties()
        );
    }

    @Override
    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // BlockStairs uses only the low three bits, so bit 8 is free: a stored value of 3 becomes
        // 11 when waterlogged.
        int meta = super.func_176201_c(state);
        return state.func_177229_b(WATERLOGGED) ? meta | 8 : meta;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // The base decoding reads only the low bits, and bit 8 restores the flag, so 11 gives the
        // same stair as 3 but waterlogged.
        return super.func_176203_a(meta).func_177226_a(WATERLOGGED, (meta & 8) != 0);
    }

    @Override
    public IBlockState func_180642_a(
            World world,
            BlockPos pos,
            EnumFacing facing,
            float hitX,
            float hitY,
            float hitZ,
            int meta,
            EntityLivingBase placer
    ) {
        // Direction and half come from the base placement; the flag is set when water is already
        // at the position.
        return super.func_180642_a(world, pos, facing, hitX, hitY, hitZ, meta, placer)
                .func_177226_a(WATERLOGGED, WaterloggedBlockApi.containsWater(world, pos));
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        // States of other blocks return false before WATERLOGGED is read.
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        super.func_189540_a(state, world, pos, neighborBlock, neighborPos);
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        super.func_180650_b(world, pos, state, rand);
        if (this.isWaterloggedState(state)) {
            WaterloggedBlockApi.updateTick(world, pos, state);
        }
    }

    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        // Same sequence as the slab: harvest hook first, then the fluid is put back with flags 3
        // on the server and 11 on the client.
        this.func_176208_a(world, pos, state, player);
        return WaterloggedBlockApi.restoreFluid(world, pos, state, !world.field_72995_K ? 3 : 11);
    }

    @Override
    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        // The state is read first so the restored fluid comes from the pre-explosion block.
        IBlockState state = world.func_180495_p(pos);
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        this.func_180652_a(world, pos, explosion);
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        // Returns the base layer unchanged.
        return super.func_180664_k();
    }

    @Override
    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // The base layer always, and translucent as well when waterlogged so the water is drawn.
        return layer == super.func_180664_k()
                || this.isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT;
    }

    @Override
    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
    }
}
