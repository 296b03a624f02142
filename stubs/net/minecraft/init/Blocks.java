// Stand-in for Minecraft 1.12.2's net.minecraft.init.Blocks: the vanilla blocks the mod names, registered under their minecraft ids.
package net.minecraft.init;

import net.minecraft.block.*;
import net.minecraft.block.material.Material;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * In the game this class only looks each block up in a registry that Block.registerBlocks filled
 * earlier, and throws IllegalStateException for an unknown id. Here the static initializer builds
 * and registers every block itself, so the blocks exist as soon as this class loads.
 */
public class Blocks {
    public static final BlockAir field_150350_a = register("air", new BlockAir() {});
    public static final Block field_150347_e = register("cobblestone", new Block(Material.field_151576_e));
    public static final Block field_150371_ca = register("quartz_block", new Block(Material.field_151576_e));
    public static final Block field_150322_A = register("sandstone", new BlockSandStone() {});
    public static final Block field_150385_bj = register("nether_brick", new Block(Material.field_151576_e));
    public static final Block field_150417_aV = register("stonebrick", new BlockStoneBrick() {});
    public static final Block field_180395_cM = register("red_sandstone", new BlockRedSandstone() {});
    public static final Block field_150321_G = register("web", new Block(Material.field_151582_l));
    public static final Block field_150323_B = register("noteblock", new Block(Material.field_151575_d));
    public static final BlockBed field_150324_C = register("bed", new BlockBed() {});
    public static final Block field_150325_L = register("wool", new BlockColored(Material.field_151580_n) {});
    public static final BlockFlower field_150327_N = register("yellow_flower", new BlockFlower() {});
    public static final BlockFlower field_150328_O = register("red_flower", new BlockFlower() {});
    public static final BlockBush field_150329_H = register("tallgrass", new BlockBush() {});
    public static final BlockBush field_150330_I = register("deadbush", new BlockBush() {});
    public static final BlockSlab field_150333_U = register("stone_slab", new BlockStoneSlab() { public boolean func_176552_j() { return false; } });
    public static final BlockSlab field_150334_T = register("double_stone_slab", new BlockStoneSlab() { public boolean func_176552_j() { return true; } });
    public static final Block field_150335_W = register("tnt", new Block(Material.field_151594_q));
    public static final Block field_150336_V = register("brick_block", new Block(Material.field_151576_e));
    public static final BlockBush field_150337_Q = register("red_mushroom", new BlockBush() {});
    public static final BlockBush field_150338_P = register("brown_mushroom", new BlockBush() {});
    public static final Block field_150339_S = register("iron_block", new Block(Material.field_151573_f));
    public static final Block field_150340_R = register("gold_block", new Block(Material.field_151573_f));
    public static final Block field_150341_Y = register("mossy_cobblestone", new Block(Material.field_151576_e));
    public static final Block field_150342_X = register("bookshelf", new Block(Material.field_151575_d));
    public static final Block field_150343_Z = register("obsidian", new Block(Material.field_151576_e));
    public static final Block field_150344_f = register("planks", new BlockPlanks() {});
    public static final Block field_150345_g = register("sapling", new BlockSapling() {});
    public static final BlockDirt field_150346_d = register("dirt", new BlockDirt() {});
    public static final Block field_150348_b = register("stone", new BlockStone() {});
    /**
     * The game's grass is a BlockGrass that spreads and has a snowy state; this plain Block has
     * neither.
     */
    public static final Block field_150349_c = register("grass", new Block(Material.field_151577_b));
    public static final Block field_150351_n = register("gravel", new BlockFalling() {});
    public static final Block field_150352_o = register("gold_ore", new BlockOre() {});
    /**
     * The game uses BlockStaticLiquid for lava and BlockDynamicLiquid for flowing_lava; here both
     * are the same kind of anonymous BlockLiquid.
     */
    public static final BlockLiquid field_150353_l = register("lava", new BlockLiquid(Material.field_151587_i) {{ func_149715_a(1.0F); }});
    public static final BlockSand field_150354_m = register("sand", new BlockSand() {});
    public static final BlockLiquid field_150355_j = register("water", new BlockLiquid(Material.field_151586_h) {});
    public static final BlockLiquid field_150356_k = register("flowing_lava", new BlockLiquid(Material.field_151587_i) {{ func_149715_a(1.0F); }});
    public static final Block field_150357_h = register("bedrock", new Block(Material.field_151576_e));
    public static final BlockLiquid field_150358_i = register("flowing_water", new BlockLiquid(Material.field_151586_h) {});
    public static final Block field_150359_w = register("glass", new Block(Material.field_151592_s));
    public static final Block field_150360_v = register("sponge", new Block(Material.field_151577_b));
    public static final BlockLeaves field_150361_u = register("leaves2", new BlockLeaves() {});
    public static final BlockLeaves field_150362_t = register("leaves", new BlockLeaves() {});
    public static final BlockLog field_150363_s = register("log2", new BlockNewLog() {});
    public static final BlockLog field_150364_r = register("log", new BlockLog() {});
    public static final Block field_150365_q = register("coal_ore", new BlockOre() {});
    public static final Block field_150366_p = register("iron_ore", new BlockOre() {});
    public static final Block field_150368_y = register("lapis_block", new Block(Material.field_151573_f));
    public static final Block field_150369_x = register("lapis_ore", new BlockOre() {});
    public static final Block field_150370_cb = register("quartz_stairs", new BlockStairs(field_150371_ca.func_176223_P()) {});
    public static final Block field_150372_bz = register("sandstone_stairs", new BlockStairs(field_150322_A.func_176223_P()) {});
    public static final Block field_150374_bv = register("lit_redstone_lamp", new Block(Material.field_151576_e));
    /**
     * The game's wooden slab keys its variants on a wood type. This one reports its half property
     * as the variant, gives every item stack the bottom half and returns the same name for any
     * meta.
     */
    public static final BlockSlab field_150376_bx = register("wooden_slab", new BlockSlab(Material.field_151575_d) {
        public String func_150002_b(int meta) { return func_149739_a(); }
        public boolean func_176552_j() { return false; }
        public net.minecraft.block.properties.IProperty<?> func_176551_l() { return field_176554_a; }
        public Comparable<?> func_185674_a(net.minecraft.item.ItemStack stack) { return EnumBlockHalf.BOTTOM; }
        protected net.minecraft.block.state.BlockStateContainer func_180661_e() { return new net.minecraft.block.state.BlockStateContainer(this, field_176554_a); }
    });
    public static final Block field_150377_bs = register("end_stone", new Block(Material.field_151576_e));
    public static final Block field_150378_br = register("end_portal_frame", new Block(Material.field_151576_e));
    public static final Block field_150379_bu = register("redstone_lamp", new Block(Material.field_151576_e));
    public static final BlockCauldron field_150383_bp = register("cauldron", new BlockCauldron() {});
    public static final Block field_150384_bq = register("end_portal", new Block(Material.field_151594_q));
    public static final Block field_150386_bk = register("nether_brick_fence", new Block(Material.field_151576_e));
    public static final Block field_150387_bl = register("nether_brick_stairs", new BlockStairs(field_150385_bj.func_176223_P()) {});
    public static final Block field_150388_bm = register("nether_wart", new BlockBush() {});
    public static final Block field_150390_bg = register("stone_brick_stairs", new BlockStairs(field_150417_aV.func_176223_P()) {});
    public static final Block field_150391_bh = register("mycelium", new Block(Material.field_151577_b));
    public static final BlockBush field_150392_bi = register("waterlily", new BlockBush() {});
    public static final Block field_150393_bb = register("pumpkin_stem", new BlockBush() {});
    public static final Block field_150394_bc = register("melon_stem", new BlockBush() {});
    public static final Block field_150395_bd = register("vine", new BlockVine() {});
    public static final BlockStainedGlassPane field_150397_co = register("stained_glass_pane", new BlockStainedGlassPane() {});
    public static final BlockDoublePlant field_150398_cm = register("double_plant", new BlockDoublePlant() {});
    public static final BlockStainedGlass field_150399_cn = register("stained_glass", new BlockStainedGlass(Material.field_151592_s) {});
    public static final Block field_150403_cj = register("packed_ice", new Block(Material.field_151592_s));
    public static final Block field_150404_cg = register("carpet", new BlockCarpet() {});
    public static final Block field_150405_ch = register("hardened_clay", new Block(Material.field_151576_e));
    public static final Block field_150406_ce = register("stained_hardened_clay", new BlockColored(Material.field_151576_e) {});
    public static final Block field_150407_cf = register("hay_block", new BlockRotatedPillar(Material.field_151577_b) {});
    public static final Block field_150410_aZ = register("glass_pane", new BlockPane(Material.field_151592_s, true) {});
    public static final Block field_150411_aY = register("iron_bars", new BlockPane(Material.field_151573_f, true) {});
    public static final Block field_150413_aR = register("unpowered_repeater", new Block(Material.field_151594_q));
    public static final Block field_150414_aQ = register("cake", new BlockCake() {});
    public static final Block field_150415_aT = register("trapdoor", new BlockTrapDoor(Material.field_151575_d) {});
    public static final Block field_150416_aS = register("powered_repeater", new Block(Material.field_151594_q));
    public static final Block field_150421_aI = register("jukebox", new BlockJukebox() {});
    public static final Block field_150423_aK = register("pumpkin", new BlockPumpkin() {});
    public static final Block field_150424_aL = register("netherrack", new BlockNetherrack() {});
    public static final Block field_150425_aM = register("soul_sand", new Block(Material.field_151595_p));
    public static final Block field_150426_aN = register("glowstone", new Block(Material.field_151592_s));
    public static final BlockPortal field_150427_aO = register("portal", new BlockPortal());
    public static final Block field_150428_aP = register("lit_pumpkin", new BlockPumpkin() {});
    public static final Block field_150429_aA = register("redstone_torch", new BlockTorch() {});
    public static final Block field_150431_aC = register("snow_layer", new BlockSnow() {});
    public static final Block field_150432_aD = register("ice", new Block(Material.field_151592_s));
    public static final Block field_150433_aE = register("snow", new Block(Material.field_151597_y));
    public static final BlockCactus field_150434_aF = register("cactus", new BlockCactus() {});
    public static final Block field_150435_aG = register("clay", new Block(Material.field_151578_c));
    public static final Block field_150437_az = register("unlit_redstone_torch", new BlockTorch() {});
    public static final Block field_150438_bZ = register("hopper", new Block(Material.field_151573_f));
    public static final Block field_150440_ba = register("melon_block", new Block(Material.field_151572_C));
    public static final Block field_150441_bU = register("unpowered_comparator", new Block(Material.field_151594_q));
    public static final Block field_150442_at = register("lever", new Block(Material.field_151594_q));
    public static final Block field_150444_as = register("wall_sign", new BlockWallSign() {});
    public static final Block field_150446_ar = register("stone_stairs", new BlockStairs(field_150347_e.func_176223_P()) {});
    public static final Block field_150447_bR = register("trapped_chest", new Block(Material.field_151575_d));
    public static final Block field_150449_bY = register("quartz_ore", new BlockOre() {});
    public static final Block field_150450_ax = register("redstone_ore", new BlockOre() {});
    public static final Block field_150452_aw = register("wooden_pressure_plate", new BlockPressurePlate(Material.field_151575_d, BlockPressurePlate.Sensitivity.EVERYTHING) {});
    public static final Block field_150457_bL = register("flower_pot", new Block(Material.field_151594_q) {
        @Override
        public boolean hasTileEntity(net.minecraft.block.state.IBlockState state) {
            return true;
        }

        @Override
        public net.minecraft.tileentity.TileEntity createTileEntity(net.minecraft.world.World world, net.minecraft.block.state.IBlockState state) {
            return new net.minecraft.tileentity.TileEntityFlowerPot();
        }
    });
    public static final Block field_150458_ak = register("farmland", new BlockFarmland() {});
    public static final Block field_150459_bM = register("carrots", new BlockCrops() {});
    public static final Block field_150460_al = register("furnace", new Block(Material.field_151576_e));
    public static final Block field_150461_bJ = register("beacon", new Block(Material.field_151592_s));
    public static final Block field_150462_ai = register("crafting_table", new Block(Material.field_151575_d));
    public static final Block field_150463_bK = register("cobblestone_wall", new BlockWall(field_150347_e) {});
    public static final Block field_150464_aj = register("wheat", new BlockCrops() {});
    public static final BlockSkull field_150465_bP = register("skull", new BlockSkull() {});
    public static final Block field_150467_bQ = register("anvil", new BlockAnvil() {});
    public static final Block field_150469_bN = register("potatoes", new BlockCrops() {});
    public static final Block field_150470_am = register("lit_furnace", new Block(Material.field_151576_e));
    public static final Block field_150471_bO = register("wooden_button", new BlockButtonWood() {});
    public static final Block field_150472_an = register("standing_sign", new BlockStandingSign() {});
    public static final Block field_150474_ac = register("mob_spawner", new Block(Material.field_151576_e));
    public static final Block field_150475_bE = register("emerald_block", new Block(Material.field_151573_f));
    public static final Block field_150479_bC = register("tripwire_hook", new Block(Material.field_151594_q));
    public static final BlockFire field_150480_ab = register("fire", new BlockFire() {});
    public static final Block field_150482_ag = register("diamond_ore", new BlockOre() {});
    /**
     * The game's chest, furnace, hopper and mob spawner are dedicated block classes backed by tile
     * entities; here they are plain Blocks, so they have no tile entity or inventory.
     */
    public static final Block field_150486_ae = register("chest", new Block(Material.field_151575_d));
    public static final Block field_150478_aa = register("torch", new Block(Material.field_151594_q));
    public static final Block field_150382_bo = register("brewing_stand", new Block(Material.field_151573_f));
    public static final Block field_150412_bA = register("emerald_ore", new Block(Material.field_151576_e));
    public static final BlockRedstoneWire field_150488_af = register("redstone_wire", new BlockRedstoneWire() {});
    public static final Block field_180384_M = register("piston_extension", new Block(Material.field_151594_q));
    public static final BlockSlab field_180388_cO = register("double_stone_slab2", new BlockStoneSlab() { public boolean func_176552_j() { return true; } });
    public static final BlockSlab field_180389_cP = register("stone_slab2", new BlockStoneSlab() { public boolean func_176552_j() { return false; } });
    public static final Block field_180396_cN = register("red_sandstone_stairs", new BlockStairs(field_180395_cM.func_176223_P()) {});
    public static final Block field_180397_cI = register("prismarine", new Block(Material.field_151576_e));
    public static final Block field_180398_cJ = register("sea_lantern", new Block(Material.field_151592_s));
    public static final Block field_180401_cv = register("barrier", new Block(Material.field_151576_e));
    public static final Block field_185772_cY = register("end_bricks", new Block(Material.field_151576_e));
    public static final Block field_185773_cZ = register("beetroots", new BlockCrops() {});
    public static final Block field_185774_da = register("grass_path", new Block(Material.field_151578_c));
    public static final Block field_185775_db = register("end_gateway", new Block(Material.field_151594_q));
    public static final Block field_185778_de = register("frosted_ice", new Block(Material.field_151592_s));
    public static final Block field_185779_df = register("structure_block", new Block(Material.field_151576_e));
    public static final Block field_189877_df = register("magma", new Block(Material.field_151576_e));
    public static final Block field_189878_dg = register("nether_wart_block", new Block(Material.field_151576_e));
    public static final Block field_189879_dh = register("red_nether_brick", new Block(Material.field_151576_e));
    public static final Block field_189880_di = register("bone_block", new BlockRotatedPillar(Material.field_151576_e) {});
    public static final Block field_189881_dj = register("structure_void", new Block(Material.field_151594_q));
    public static final Block field_192444_dS = register("concrete_powder", new BlockFalling() {});
    public static final Block field_180393_cK = register("standing_banner", new BlockBanner() {});

    // The game's blocks that the mod names only by id.
    static {
        register("brown_mushroom_block", new Block(Material.field_151575_d));
        register("red_mushroom_block", new Block(Material.field_151575_d));
    }

    private static <T extends Block> T register(String name, T block) {
        block.setRegistryName(new ResourceLocation("minecraft", name));
        ForgeRegistries.BLOCKS.register(block);
        // The game registers blocks and items apart. This helper also registers an ItemBlock under
        // the same id for every block but air, so water, fire, portal and wall_sign get items the
        // game does not have.
        if (!(block instanceof BlockAir)) ForgeRegistries.ITEMS.register(new net.minecraft.item.ItemBlock(block).setRegistryName(block.getRegistryName()));
        return block;
    }
}
