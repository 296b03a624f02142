// Stand-in for Minecraft 1.12.2's net.minecraft.block.Block: a block's settings (material, hardness, sound, light, tab, name), its states, the
// block registry, and the default behaviour the mod's blocks override or call through super.
package net.minecraft.block;

import java.util.List;
import java.util.Random;

import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Holds block settings, states, registry lookups and the default behaviour subclasses inherit,
 * with Forge's block registry behind every lookup. Numeric block ids here are positions in that
 * registry's iteration order, found by a linear scan. Several defaults are simplified: drops,
 * harvesting, dig speed, ray tracing, push reaction, flammability and beacon bases ignore what
 * Minecraft consults for them.
 */
public class Block extends IForgeRegistryEntry.Impl<Block> {
    public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<ResourceLocation, Block>() {
        @Override
        public Block func_82594_a(ResourceLocation key) {
            return ForgeRegistries.BLOCKS.getValue(key);
        }

        @Override
        public ResourceLocation func_177774_c(Block value) {
            return ForgeRegistries.BLOCKS.getKey(value);
        }

        @Override
        public java.util.Iterator<Block> iterator() {
            return ForgeRegistries.BLOCKS.iterator();
        }
    };
    public static final AxisAlignedBB field_185505_j = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
    public static final AxisAlignedBB field_185506_k = null;

    protected boolean field_149783_u;
    protected SoundType field_149762_H = SoundType.field_185851_d;
    public float field_149765_K = 0.6F;
    protected final Material field_149764_J;
    protected final MapColor field_181083_K;
    protected final BlockStateContainer field_176227_L;
    protected boolean field_149787_q = true;
    protected int field_149786_r;
    protected int field_149784_t;
    protected float field_149782_v;
    protected float field_149781_w;
    private boolean needsRandomTick;
    private IBlockState defaultBlockState;
    private CreativeTabs displayOnCreativeTab;
    private String unlocalizedName;

    public Block(Material material, MapColor color) {
        this.field_149764_J = material;
        this.field_181083_K = color;
        this.field_176227_L = func_180661_e();
        func_180632_j(field_176227_L.func_177621_b());
        this.field_149787_q = func_149662_c(func_176223_P());
        this.field_149786_r = field_149787_q ? 255 : 0;
    }

    public Block(Material material) {
        this(material, material.func_151565_r());
    }

    public static Block func_149634_a(Item item) {
        return item instanceof ItemBlockAccess ? ((ItemBlockAccess) item).block() : Blocks.field_150350_a;
    }

    /** Lets the item side hand its block back without the block package depending on ItemBlock's members. */
    public interface ItemBlockAccess {
        Block block();
    }

    /**
     * Unlike Minecraft, which falls back to reading the name as a numeric id when no block is
     * registered under it, this stub only looks the name up.
     */
    public static Block func_149684_b(String name) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name));
    }

    public static int func_149682_b(Block block) {
        int id = 0;
        for (Block other : ForgeRegistries.BLOCKS) {
            if (other == block) return id;
            id++;
        }
        return -1;
    }

    public static Block func_149729_e(int id) {
        int index = 0;
        for (Block other : ForgeRegistries.BLOCKS)
            if (index++ == id) return other;
        return Blocks.field_150350_a;
    }

    public static int func_176210_f(IBlockState state) {
        Block block = state.func_177230_c();
        return func_149682_b(block) + (block.func_176201_c(state) << 12);
    }

    public static IBlockState func_176220_d(int id) {
        return func_149729_e(id & 4095).func_176203_a(id >> 12 & 15);
    }

    /**
     * Drops the stack at the exact block centre, with no pickup delay set and no doTileDrops
     * check. Minecraft jitters the position randomly, sets the default pickup delay and honours
     * that game rule.
     */
    public static void func_180635_a(World world, BlockPos pos, ItemStack stack) {
        if (!world.field_72995_K && !stack.func_190926_b())
            world.func_72838_d(new net.minecraft.entity.item.EntityItem(world, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D, stack));
    }

    protected static void func_185492_a(BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> boxes, AxisAlignedBB blockBox) {
        if (blockBox != field_185506_k) {
            AxisAlignedBB box = blockBox.func_186670_a(pos);
            if (entityBox.func_72326_a(box)) boxes.add(box);
        }
    }

    /**
     * Only three block classes count here, while Minecraft's check also names single blocks such
     * as glass and glowstone.
     */
    protected static boolean func_193382_c(Block block) {
        return block instanceof BlockShulkerBox || block instanceof BlockLeaves || block instanceof BlockTrapDoor;
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this);
    }

    public BlockStateContainer func_176194_O() {
        return field_176227_L;
    }

    /** Sets a property of the default state, when this block's states have it (subclasses may choose their own properties). */
    final <T extends Comparable<T>> void presetDefault(net.minecraft.block.properties.IProperty<T> property, T value, Object... more) {
        IBlockState state = func_176223_P();
        if (state.func_177227_a().contains(property)) state = state.func_177226_a(property, value);
        for (int i = 0; i + 1 < more.length; i += 2) state = presetOne(state, (net.minecraft.block.properties.IProperty<?>) more[i], more[i + 1]);
        func_180632_j(state);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static IBlockState presetOne(IBlockState state, net.minecraft.block.properties.IProperty property, Object value) {
        return state.func_177227_a().contains(property) ? state.func_177226_a(property, (Comparable) value) : state;
    }

    protected final void func_180632_j(IBlockState state) {
        defaultBlockState = state;
    }

    public final IBlockState func_176223_P() {
        return defaultBlockState;
    }

    public IBlockState func_176203_a(int meta) {
        return func_176223_P();
    }

    public int func_176201_c(IBlockState state) {
        if (state.func_177228_b().isEmpty()) return 0;
        throw new IllegalArgumentException("Don't know how to convert " + state + " back into data...");
    }

    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state;
    }

    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state;
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state;
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state;
    }

    public Block func_149647_a(CreativeTabs tab) {
        displayOnCreativeTab = tab;
        return this;
    }

    public CreativeTabs func_149708_J() {
        return displayOnCreativeTab;
    }

    public Block func_149663_c(String name) {
        unlocalizedName = name;
        return this;
    }

    public String func_149739_a() {
        return "tile." + unlocalizedName;
    }

    /**
     * Returns the translation key itself, where Minecraft translates it into the display name.
     */
    public String func_149732_F() {
        return func_149739_a() + ".name";
    }

    public Block func_149672_a(SoundType sound) {
        field_149762_H = sound;
        return this;
    }

    public SoundType getSoundType() {
        return field_149762_H;
    }

    public SoundType getSoundType(IBlockState state, World world, BlockPos pos, Entity entity) {
        return getSoundType();
    }

    public Block func_149675_a(boolean randomly) {
        needsRandomTick = randomly;
        return this;
    }

    public boolean func_149653_t() {
        return needsRandomTick;
    }

    public Block func_149711_c(float hardness) {
        field_149782_v = hardness;
        if (field_149781_w < hardness * 5.0F) field_149781_w = hardness * 5.0F;
        return this;
    }

    public float func_176195_g(IBlockState state, World world, BlockPos pos) {
        return field_149782_v;
    }

    public Block func_149752_b(float resistance) {
        field_149781_w = resistance * 3.0F;
        return this;
    }

    public float func_149638_a(Entity exploder) {
        return field_149781_w / 5.0F;
    }

    public float getExplosionResistance(World world, BlockPos pos, Entity exploder, Explosion explosion) {
        return func_149638_a(exploder);
    }

    public Block func_149722_s() {
        func_149711_c(-1.0F);
        return this;
    }

    public Block func_149713_g(int opacity) {
        field_149786_r = opacity;
        return this;
    }

    public int func_149717_k(IBlockState state) {
        return field_149786_r;
    }

    public int getLightOpacity(IBlockState state, IBlockAccess world, BlockPos pos) {
        return func_149717_k(state);
    }

    public Block func_149715_a(float value) {
        field_149784_t = (int) (15.0F * value);
        return this;
    }

    public int func_149750_m(IBlockState state) {
        return field_149784_t;
    }

    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        return func_149750_m(state);
    }

    public Material func_149688_o(IBlockState state) {
        return field_149764_J;
    }

    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_181083_K;
    }

    public boolean func_149662_c(IBlockState state) {
        return true;
    }

    public boolean func_149686_d(IBlockState state) {
        return true;
    }

    /**
     * Minecraft also requires the state to give no redstone power here; this stub skips that
     * check.
     */
    public boolean func_149721_r(IBlockState state) {
        return state.func_185904_a().func_76220_a() && func_149686_d(state);
    }

    public boolean func_185481_k(IBlockState state) {
        return state.func_185904_a().func_76220_a() && func_149686_d(state);
    }

    public boolean func_176214_u(IBlockState state) {
        return func_149688_o(state).func_76230_c() && func_149686_d(state);
    }

    public boolean isSideSolid(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_193383_a(world, state, pos, side) == BlockFaceShape.SOLID;
    }

    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing facing) {
        return BlockFaceShape.SOLID;
    }

    public boolean func_149703_v() {
        return true;
    }

    public boolean func_176209_a(IBlockState state, boolean hitIfLiquid) {
        return func_149703_v();
    }

    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return !field_149764_J.func_76230_c();
    }

    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        return field_149764_J.func_76222_j();
    }

    public boolean isReplaceable(IBlockAccess world, BlockPos pos) {
        return func_176200_f(world, pos);
    }

    public boolean isAir(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185904_a() == Material.field_151579_a;
    }

    public boolean func_176196_c(World world, BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos);
    }

    public boolean func_176198_a(World world, BlockPos pos, EnumFacing side) {
        return func_176196_c(world, pos);
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185505_j;
    }

    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185900_c(world, pos);
    }

    public AxisAlignedBB func_180640_a(IBlockState state, World world, BlockPos pos) {
        return state.func_185900_c(world, pos).func_186670_a(pos);
    }

    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> boxes, Entity entity, boolean actualState) {
        func_185492_a(pos, entityBox, boxes, state.func_185890_d(world, pos));
    }

    public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
        return func_185503_a(pos, start, end, state.func_185900_c(world, pos));
    }

    /**
     * Always null, so ray traces never hit a block, while Minecraft intersects the ray with the
     * box and returns the hit.
     */
    protected RayTraceResult func_185503_a(BlockPos pos, Vec3d start, Vec3d end, AxisAlignedBB box) {
        return null;
    }

    public Vec3d func_190949_e(IBlockState state, IBlockAccess world, BlockPos pos) {
        return Vec3d.field_186680_a;
    }

    public EnumOffsetType func_176218_Q() {
        return EnumOffsetType.NONE;
    }

    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.SOLID;
    }

    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        return func_180664_k() == layer;
    }

    /**
     * Always true, whereas Minecraft hides a face covered by its neighbour.
     */
    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return true;
    }

    public int func_185484_c(IBlockState state, IBlockAccess world, BlockPos pos) {
        return 0;
    }

    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand) {
    }

    /**
     * Derived from the material's solidity, while Minecraft returns the reaction the material
     * itself carries, so a material set to another reaction, such as BLOCK, gets NORMAL or DESTROY
     * here.
     */
    public EnumPushReaction func_149656_h(IBlockState state) {
        return field_149764_J.func_76220_a() ? EnumPushReaction.NORMAL : EnumPushReaction.DESTROY;
    }

    public int func_149738_a(World world) {
        return 10;
    }

    public void func_180645_a(World world, BlockPos pos, IBlockState state, Random rand) {
        func_180650_b(world, pos, state, rand);
    }

    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
    }

    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
    }

    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        if (hasTileEntity(state)) world.func_175713_t(pos);
    }

    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
    }

    public boolean func_189539_a(IBlockState state, World world, BlockPos pos, int id, int param) {
        return false;
    }

    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        return func_176203_a(meta);
    }

    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        return func_180642_a(world, pos, facing, hitX, hitY, hitZ, meta, placer);
    }

    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
    }

    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        return false;
    }

    public void func_176199_a(World world, BlockPos pos, Entity entity) {
    }

    public void func_180634_a(World world, BlockPos pos, IBlockState state, Entity entity) {
    }

    public void func_180658_a(World world, BlockPos pos, Entity entity, float fallDistance) {
        entity.func_180430_e(fallDistance, 1.0F);
    }

    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        return motion;
    }

    public boolean func_149744_f(IBlockState state) {
        return false;
    }

    public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return 0;
    }

    public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return 0;
    }

    public boolean func_149740_M(IBlockState state) {
        return false;
    }

    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        return 0;
    }

    public boolean hasTileEntity(IBlockState state) {
        return this instanceof BlockContainer;
    }

    public TileEntity createTileEntity(World world, IBlockState state) {
        return this instanceof BlockContainer ? ((BlockContainer) this).func_149915_a(world, func_176201_c(state)) : null;
    }

    public boolean func_189872_a(IBlockState state, Entity entity) {
        return true;
    }

    /** Forge's path node type override for a block; null leaves it to the path finder. */
    public net.minecraft.pathfinding.PathNodeType getAiPathNodeType(IBlockState state, IBlockAccess world, BlockPos pos) {
        return null;
    }

    public boolean canCreatureSpawn(IBlockState state, IBlockAccess world, BlockPos pos, EntityLiving.SpawnPlacementType type) {
        return isSideSolid(state, world, pos, EnumFacing.UP);
    }

    public boolean isLadder(IBlockState state, IBlockAccess world, BlockPos pos, EntityLivingBase entity) {
        return false;
    }

    public boolean canEntityDestroy(IBlockState state, IBlockAccess world, BlockPos pos, Entity entity) {
        return true;
    }

    public boolean doesSideBlockChestOpening(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return isSideSolid(state, world, pos, side);
    }

    /**
     * Always 0, whereas Forge reads the flammability and spread speed registered with fire for
     * this block, so only subclasses that override these count as flammable.
     */
    public int getFlammability(IBlockAccess world, BlockPos pos, EnumFacing face) {
        return 0;
    }

    public int getFireSpreadSpeed(IBlockAccess world, BlockPos pos, EnumFacing face) {
        return 0;
    }

    /**
     * Always true, whereas Forge checks the required tool class and harvest level against the
     * player's tool.
     */
    public boolean canHarvestBlock(IBlockAccess world, BlockPos pos, EntityPlayer player) {
        return true;
    }

    /**
     * Uses only hardness, as 1 / hardness / 30, so hardness 1.5 gives about 0.022 per tick. It
     * ignores the player's dig speed and whether they can harvest, which Forge factors in.
     */
    public float func_180647_a(IBlockState state, EntityPlayer player, World world, BlockPos pos) {
        float hardness = state.func_177230_c().func_176195_g(state, world, pos);
        return hardness < 0.0F ? 0.0F : 1.0F / hardness / 30.0F;
    }

    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        func_176208_a(world, pos, state, player);
        return world.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), world.field_72995_K ? 11 : 3);
    }

    public void func_176208_a(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
    }

    /**
     * Unlike Minecraft, adds no statistic or exhaustion, fires no harvest event and always drops
     * with fortune 0 instead of the tool's fortune level.
     */
    public void func_180657_a(World world, EntityPlayer player, BlockPos pos, IBlockState state, TileEntity te, ItemStack stack) {
        if (canSilkHarvest(world, pos, state, player) && net.minecraft.enchantment.EnchantmentHelper.func_77506_a(net.minecraft.init.Enchantments.field_185306_r, stack) > 0)
            func_180635_a(world, pos, func_180643_i(state));
        else func_176226_b(world, pos, state, 0);
    }

    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        world.func_175698_g(pos);
        func_180652_a(world, pos, explosion);
    }

    public void func_180652_a(World world, BlockPos pos, Explosion explosion) {
    }

    public boolean canDropFromExplosion(Explosion explosion) {
        return true;
    }

    public int func_149745_a(Random rand) {
        return 1;
    }

    public int func_149679_a(int fortune, Random rand) {
        return func_149745_a(rand);
    }

    public int quantityDropped(IBlockState state, int fortune, Random rand) {
        return func_149679_a(fortune, rand);
    }

    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(this);
    }

    public int func_180651_a(IBlockState state) {
        return 0;
    }

    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        // A fresh Random per call, where Minecraft uses the world's random or a shared one.
        Random rand = new Random();
        int count = quantityDropped(state, fortune, rand);
        for (int i = 0; i < count; i++) {
            Item item = func_180660_a(state, rand, fortune);
            if (item != null && item != net.minecraft.init.Items.field_190931_a) drops.add(new ItemStack(item, 1, func_180651_a(state)));
        }
    }

    public List<ItemStack> getDrops(IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        NonNullList<ItemStack> drops = NonNullList.func_191196_a();
        getDrops(drops, world, pos, state, fortune);
        return drops;
    }

    public int getExpDrop(IBlockState state, IBlockAccess world, BlockPos pos, int fortune) {
        return 0;
    }

    public final void func_176226_b(World world, BlockPos pos, IBlockState state, int fortune) {
        func_180653_a(world, pos, state, 1.0F, fortune);
    }

    /**
     * Fires no Forge harvest-drops event, so event handlers can change neither the drops nor the
     * chance.
     */
    public void func_180653_a(World world, BlockPos pos, IBlockState state, float chance, int fortune) {
        if (world.field_72995_K) return;
        for (ItemStack drop : getDrops(world, pos, state, fortune))
            if (world.field_73012_v.nextFloat() <= chance) func_180635_a(world, pos, drop);
    }

    protected boolean func_149700_E() {
        return func_176223_P().func_185917_h() && !hasTileEntity(func_176223_P());
    }

    public boolean canSilkHarvest(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
        return func_149700_E();
    }

    protected ItemStack func_180643_i(IBlockState state) {
        Item item = Item.func_150898_a(this);
        return new ItemStack(item, 1, item.func_77614_k() ? func_176201_c(state) : 0);
    }

    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(Item.func_150898_a(this), 1, func_180651_a(state));
    }

    public ItemStack getPickBlock(IBlockState state, RayTraceResult target, World world, BlockPos pos, EntityPlayer player) {
        return func_185473_a(world, pos, state);
    }

    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        items.add(new ItemStack(this));
    }

    public boolean canSustainPlant(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing direction, net.minecraftforge.common.IPlantable plantable) {
        switch (plantable.getPlantType(world, pos.func_177972_a(direction))) {
            case Plains: return this == Blocks.field_150349_c || this == Blocks.field_150346_d || this == Blocks.field_150458_ak;
            case Crop: return this == Blocks.field_150458_ak;
            case Nether: return this == Blocks.field_150425_aM;
            case Desert: return this == Blocks.field_150354_m || this == Blocks.field_150405_ch || this == Blocks.field_150406_ce;
            case Cave: return isSideSolid(state, world, pos, EnumFacing.UP);
            case Water: return state.func_185904_a() == Material.field_151586_h;
            // Beach plants need only the right block here, while Forge also requires water beside
            // it.
            case Beach: return this == Blocks.field_150349_c || this == Blocks.field_150346_d || this == Blocks.field_150354_m;
            default: return false;
        }
    }

    public boolean isWood(IBlockAccess world, BlockPos pos) {
        return false;
    }

    public boolean canSustainLeaves(IBlockState state, IBlockAccess world, BlockPos pos) {
        return false;
    }

    public void beginLeavesDecay(IBlockState state, World world, BlockPos pos) {
    }

    public boolean canPlaceTorchOnTop(IBlockState state, IBlockAccess world, BlockPos pos) {
        return isSideSolid(state, world, pos, EnumFacing.UP) || this instanceof BlockWall || this == Blocks.field_150359_w || this == Blocks.field_150399_cn;
    }

    public boolean isFlammable(IBlockAccess world, BlockPos pos, EnumFacing face) {
        return getFlammability(world, pos, face) > 0;
    }

    @Override
    public String toString() {
        return "Block{" + getRegistryName() + "}";
    }

    public static enum EnumOffsetType {
        NONE,
        XZ,
        XYZ
    }

    private final java.util.Map<IBlockState, String> harvestTools = new java.util.HashMap<>();
    private final java.util.Map<IBlockState, Integer> harvestLevels = new java.util.HashMap<>();

    public void setHarvestLevel(String toolClass, int level) {
        for (IBlockState state : func_176194_O().func_177619_a()) setHarvestLevel(toolClass, level, state);
    }

    public void setHarvestLevel(String toolClass, int level, IBlockState state) {
        harvestTools.put(state, toolClass);
        harvestLevels.put(state, level);
    }

    public String getHarvestTool(IBlockState state) {
        return harvestTools.get(state);
    }

    public int getHarvestLevel(IBlockState state) {
        Integer level = harvestLevels.get(state);
        return level == null ? -1 : level;
    }

    /**
     * Always false, whereas Minecraft accepts iron, gold, emerald and diamond blocks.
     */
    public boolean isBeaconBase(IBlockAccess world, BlockPos pos, BlockPos beacon) {
        return false;
    }

    public boolean isLeaves(IBlockState state, IBlockAccess world, BlockPos pos) {
        return func_149688_o(state) == net.minecraft.block.material.Material.field_151584_j;
    }

    public boolean isBurning(IBlockAccess world, BlockPos pos) {
        return false;
    }

    public net.minecraft.pathfinding.PathNodeType getAiPathNodeType(IBlockState state, IBlockAccess world, BlockPos pos, net.minecraft.entity.EntityLiving entity) {
        return getAiPathNodeType(state, world, pos);
    }

    protected static final Random RANDOM = new Random();

    public boolean canBeConnectedTo(IBlockAccess world, BlockPos pos, EnumFacing facing) {
        return false;
    }
}
