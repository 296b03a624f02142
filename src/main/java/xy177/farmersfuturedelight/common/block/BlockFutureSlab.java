/*
 * Implements a slab family in one class. The Half subclass is the placeable single slab, with a
 * top or bottom half and a waterlogged flag; Double reports itself as the double slab, has only
 * the variant property and drops the slab block it was given. Half and waterlogged are packed into
 * metadata, with bit 8 for the top half and bit 1 for water. Placement, neighbour updates, ticks,
 * breaking, explosions, rendering and entity motion all pass their water handling to
 * WaterloggedBlockApi, and isWaterloggedState decides when the block counts as water. The material
 * passed in picks the hardness, resistance and harvest tool.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockSlab;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;

public abstract class BlockFutureSlab extends BlockSlab implements IWaterloggableBlock {
    /**
     * Single-value property that the slab base class requires; every state carries DEFAULT.
     */
    public static final PropertyEnum<BlockFutureSlab.Variant> VARIANT =
            PropertyEnum.func_177709_a("variant", BlockFutureSlab.Variant.class);
    public static final PropertyBool WATERLOGGED =
            PropertyBool.func_177716_a("waterlogged");
    /**
     * Block whose item is dropped and picked; when null is passed the block uses itself.
     */
    private final BlockSlab itemSlab;
    /**
     * Not final so setMapColor can change it after construction; func_180659_g returns it for
     * every state and position.
     */
    private MapColor mapColor;

    public void setMapColor(MapColor color) {
        mapColor = color;
    }

    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return mapColor;
    }

    protected BlockFutureSlab(String name, SoundType soundType, BlockSlab itemSlab) {
        // Uses the same material and map colour defaults that BlockFutureStone uses.
        this(name, soundType, itemSlab, Material.field_151576_e, MapColor.field_151665_m);
    }

    protected BlockFutureSlab(String name, SoundType soundType, BlockSlab itemSlab, Material material, MapColor mapColor) {
        super(material, mapColor);
        this.mapColor = mapColor;
        field_149783_u = true;
        this.itemSlab = itemSlab == null ? this : itemSlab;
        IBlockState baseState = field_176227_L.func_177621_b()
                .func_177226_a(VARIANT, BlockFutureSlab.Variant.DEFAULT);
        // Half and waterlogged exist only in the half slab's state container (see func_180661_e),
        // so setting them on the double slab's state would throw.
        if (!func_176552_j()) {
            baseState = baseState
                    .func_177226_a(field_176554_a, BlockSlab.EnumBlockHalf.BOTTOM)
                    .func_177226_a(WATERLOGGED, false);
        }

        this.func_180632_j(baseState);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        // Only the half slab is given a creative tab; func_149666_a repeats this check.
        if (!func_176552_j()) {
            func_149647_a(FFDCreativeTab.INSTANCE);
        }

        // Only the exact wood material counts as wood: wood gets hardness 2.0, resistance 5.0 and
        // an axe, while any other material gets 3.5, 2.0 and a pickaxe.
        boolean isWood = material == Material.field_151575_d;
        this.func_149711_c(isWood ? 2.0F : 3.5F);
        this.func_149752_b(isWood ? 5.0F : 2.0F);
        this.func_149672_a(soundType);
        setHarvestLevel(isWood ? "axe" : "pickaxe", 0);
    }

    public boolean doesSideBlockChestOpening(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // Double slabs block chest opening on every side; half slabs never do.
        return func_176552_j();
    }

    public String func_150002_b(int meta) {
        // With one variant, every metadata value gets the same translation key.
        return this.func_149739_a();
    }

    public IProperty<?> func_176551_l() {
        return VARIANT;
    }

    public Comparable<?> func_185674_a(ItemStack stack) {
        return BlockFutureSlab.Variant.DEFAULT;
    }

    public IBlockState func_176203_a(int meta) {
        // Metadata 9 (8 | 1) decodes to a waterlogged top slab, and 0 to a dry bottom slab; the
        // double slab ignores the metadata.
        IBlockState state = this.func_176223_P().func_177226_a(VARIANT, BlockFutureSlab.Variant.DEFAULT);
        if (func_176552_j()) {
            return state;
        } else {
            return state
                    .func_177226_a(WATERLOGGED,(meta & 1) != 0)
                    .func_177226_a(
                            field_176554_a,
                            (meta & 8) == 0 ? BlockSlab.EnumBlockHalf.BOTTOM : BlockSlab.EnumBlockHalf.TOP
                    );
        }
    }

    public int func_176201_c(IBlockState state) {
        // Encodes the reverse way: a waterlogged top half gives 8 | 1 = 9, and the double slab
        // always gives 0.
        int meta = func_176552_j() ? 0 : (state.func_177229_b(field_176554_a) == BlockSlab.EnumBlockHalf.TOP
                ? 8
                : 0);
        return !func_176552_j() && state.func_177229_b(WATERLOGGED) ? meta | 1 : meta;
    }

    public int func_180651_a(IBlockState state) {
        // Always damage 0, because there is only one variant.
        return 0;
    }

    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        // The double slab drops the item of the half slab it was given; how many are dropped is
        // left to BlockSlab.
        return Item.func_150898_a(this.itemSlab);
    }

    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(this.itemSlab);
    }

    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        // Lists the half slab only, and only in this mod's tab or in the tab field_78027_g.
        if ((tab == FFDCreativeTab.INSTANCE || tab == CreativeTabs.field_78027_g)
                && !this.func_176552_j()) {
            items.add(new ItemStack(this));
        }
    }

    protected BlockStateContainer func_180661_e() {
        // The double slab's container lacks half and waterlogged; both containers carry the
        // extended properties that getExtendedState fills in through WaterloggedBlockApi.
        return this.func_176552_j()
                ? new ExtendedBlockState(this, new IProperty[]{VARIANT}, WaterloggedBlockApi.extendedProperties())
                : new ExtendedBlockState(
                this,
                new IProperty[]{field_176554_a, VARIANT, WATERLOGGED},
                WaterloggedBlockApi.extendedProperties()
        );
    }

    @Override
    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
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
        // The base class picks the half from the hit; the flag is then set when
        // WaterloggedBlockApi finds water at the position being replaced.
        IBlockState state = super.func_180642_a(world, pos, facing, hitX, hitY, hitZ, meta, placer);
        return func_176552_j()
                ? state
                : state.func_177226_a(WATERLOGGED, WaterloggedBlockApi.containsWater(world, pos));
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        // While waterlogged the block reports water material, so material checks treat it as
        // water.
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        // Double slabs are never waterlogged, and a state of another block returns false before
        // WATERLOGGED is read, since that state would not have the property.
        return !func_176552_j() && state.func_177230_c() == this && state.func_177229_b(WATERLOGGED);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        // For a double slab, asking to waterlog gives null, which marks that it cannot hold water;
        // clearing the flag returns the state unchanged.
        return func_176552_j()
                ? waterlogged ? null : state
                : state.func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        // The base handling runs first, then WaterloggedBlockApi reacts to the new block.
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
        // Only waterlogged states get the fluid tick.
        if (this.isWaterloggedState(state)) {
            WaterloggedBlockApi.updateTick(world, pos, state);
        }
    }

    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        // Runs the harvest hook, then lets WaterloggedBlockApi put the fluid back in place of the
        // block, with update flags 3 on the server and 11 (3 plus 8) on the client.
        this.func_176208_a(world, pos, state, player);
        return WaterloggedBlockApi.restoreFluid(world, pos, state, !world.field_72995_K ? 3 : 11);
    }

    @Override
    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        // Read before the explosion removes the block, so the fluid to restore is known.
        IBlockState state = world.func_180495_p(pos);
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        this.func_180652_a(world, pos, explosion);
    }

    @Override
    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // Always drawn in the solid layer, and also in the translucent layer when waterlogged so
        // the water shows.
        return layer == BlockRenderLayer.SOLID
                || this.isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT;
    }

    @Override
    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        // Water flow pushes entities through WaterloggedBlockApi instead of through the base
        // block.
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
    }

    public static enum Variant implements IStringSerializable {
        DEFAULT("default");

        private final String name;

        private Variant(String name) {
            this.name = name;
        }

        public String func_176610_l() {
            return this.name;
        }
    }

    /**
     * The double slab reports itself as double; the constructor that takes a map colour forces
     * wood material.
     */
    public static final class Double extends BlockFutureSlab {
        public Double(String name, SoundType soundType, BlockSlab itemSlab) {
            super(name, soundType, itemSlab);
        }

        public Double(String name, SoundType soundType, BlockSlab itemSlab, MapColor mapColor) {
            super(name, soundType, itemSlab, Material.field_151575_d, mapColor);
        }

        @Override
        public boolean func_176552_j() {
            return true;
        }
    }

    /**
     * Passes null so the half slab drops and picks itself; the constructor that takes a map colour
     * forces wood material.
     */
    public static final class Half extends BlockFutureSlab {
        public Half(String name, SoundType soundType) {
            super(name, soundType, null);
        }

        public Half(String name, SoundType soundType, MapColor mapColor) {
            super(name, soundType, null, Material.field_151575_d, mapColor);
        }

        @Override
        public boolean func_176552_j() {
            return false;
        }
    }
}
