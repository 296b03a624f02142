/*
 * A falling, brushable sediment block. It tracks brushing progress in DUSTED (0–3) and keeps a
 * TileEntityBrushable for each placed block. On a scheduled tick it first tells that tile entity
 * to retract. Then, if the space below allows, it replaces itself with a falling-block entity.
 * When the falling copy breaks, it plays a world event and emits a BLOCK_DESTROY vibration. The
 * sediment block and the two sounds come from the constructor and are exposed to other code
 * through accessors.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFalling;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.tile.TileEntityBrushable;
import xy177.farmersfuturedelight.common.vibration.FFDVibrations;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

public final class BlockSuspiciousSediment extends BlockFalling {
    public static final PropertyInteger DUSTED =
        PropertyInteger.func_177719_a("dusted", 0, 3);

    /**
     * Its default state is what finishedState returns, the block that remains once brushing is
     * done.
     */
    private final Block sediment;
    /**
     * A fixed map colour used for every state of this block.
     */
    private final MapColor color;
    private final SoundEvent brushSound;
    private final SoundEvent completedSound;

    public BlockSuspiciousSediment(String name, Block sediment, MapColor color,
            SoundType sound, SoundEvent brushSound, SoundEvent completedSound) {
        super(Material.field_151595_p);
        this.sediment = sediment;
        this.color = color;
        this.brushSound = brushSound;
        this.completedSound = completedSound;
        // Every placed block starts undusted.
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(DUSTED, 0));
        this.setRegistryName("farmers_future_delight", name);
        this.func_149663_c("farmers_future_delight." + name);
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(0.25F);
        this.func_149672_a(sound);
        // Mining needs a shovel of harvest level 0 or higher.
        this.setHarvestLevel("shovel", 0);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, DUSTED);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Masking keeps metadata within the 0–3 range of DUSTED, so any stored value decodes to a
        // valid state.
        return func_176223_P().func_177226_a(DUSTED, meta & 3);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(DUSTED);
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return color;
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        // Every placed block gets its own brushing tile entity, which holds the brushing state
        // that DUSTED alone does not.
        return new TileEntityBrushable();
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        // Breaking the block drops Items.field_190931_a and never the block itself. Silk
        // harvesting is also turned off below.
        return Items.field_190931_a;
    }

    @Override
    protected boolean func_149700_E() {
        return false;
    }

    @Override
    public EnumPushReaction func_149656_h(IBlockState state) {
        // Pistons destroy the block instead of moving it.
        return EnumPushReaction.DESTROY;
    }

    @Override
    public int func_149738_a(World world) {
        // Scheduled ticks for this block use a delay of 2.
        return 2;
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        // Only the server-side world changes anything. The client returns at once.
        if (world.field_72995_K) return;
        TileEntity tile = world.func_175625_s(pos);
        // Brushing progress is retracted on every scheduled tick, even when the block does not
        // fall.
        if (tile instanceof TileEntityBrushable) {
            ((TileEntityBrushable) tile).retract();
        }
        // The block falls only if it is at or above FFDHeightHooks.minY and the state below passes
        // func_185759_i. Otherwise it stays in place.
        if (pos.func_177956_o() < FFDHeightHooks.minY(world) || !func_185759_i(world.func_180495_p(pos.func_177977_b()))) {
            return;
        }
        EntityFallingBlock falling = new EntityFallingBlock(
            world, pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D,
            world.func_180495_p(pos));
        falling.field_145813_c = false;
        // Private field of the falling entity, set by its SRG name
        ObfuscationReflectionHelper.setPrivateValue(
            EntityFallingBlock.class, falling, true, "field_145808_f");
        // The block is removed only after its state has been captured for the entity, and before
        // the entity is added to the world.
        world.func_175698_g(pos);
        falling.field_145812_b = 1;
        world.func_72838_d(falling);
    }

    @Override
    public void func_190974_b(World world, BlockPos pos) {
        // Uses the default state, so the break effect ignores any dusting the block had.
        breakAfterFall(world, pos, func_176223_P());
    }

    private static void breakAfterFall(World world, BlockPos pos, IBlockState state) {
        // Plays world event 2001, using the state's id as the event data. The vibration is emitted
        // with no source entity.
        world.func_175718_b(2001, pos, Block.func_176210_f(state));
        FFDVibrations.emit(world, FFDVibrations.Event.BLOCK_DESTROY, pos, null, state);
    }

    public IBlockState finishedState() {
        return sediment.func_176223_P();
    }

    public SoundEvent brushSound() {
        return brushSound;
    }

    public SoundEvent completedSound() {
        return completedSound;
    }
}
